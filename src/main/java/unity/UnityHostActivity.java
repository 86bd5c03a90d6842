/*
 * Hosts a UnityPlayer as the full content of a title-less activity and forwards lifecycle,
 * configuration, focus, memory and input events to it. When resizable windows are allowed, the
 * player pauses and resumes on stop and start; otherwise on pause and resume, so it keeps running
 * while visible beside other windows. Subclasses can rewrite the unity intent extra through
 * processIntentExtra before the player is built.
 */
package unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

public class UnityHostActivity extends com.nf.base.ActivityBase implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer unityPlayer;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyEvent.ACTION_MULTIPLE goes straight to the player; other actions take normal dispatch
        // and reach onKeyDown or onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return unityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // The processed value is written back to the intent before the player is created, so later
        // readers of the intent see it.
        String url = processIntentExtra(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", url);
        unityPlayer = new UnityPlayer(this, this);
        setContentView(unityPlayer);
        unityPlayer.requestFocus();
        onSdkEvent();
    }

    @Override
    public void onDestroy() {
        unityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return unityPlayer.injectEvent(motionEvent);
    }

    /**
     * super is not called, so Activity's default key handling is bypassed whatever the player
     * returns; onKeyUp behaves the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        unityPlayer.newIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In resizable-window mode, pausing is left to onStop, so the game keeps running while
        // visible but unfocused.
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        unityPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        unityPlayer.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            unityPlayer.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onPause: stop pauses the player only in resizable-window mode.
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        unityPlayer.pause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return unityPlayer.injectEvent(motionEvent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level counts as low memory; milder trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory();
        }
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Returns the extra unchanged, so a missing extra stays null.
     */
    protected String processIntentExtra(String url) {
        return url;
    }
}
