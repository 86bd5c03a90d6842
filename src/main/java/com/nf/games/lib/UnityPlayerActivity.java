/*
 * Hosts the Unity player view. onCreate first runs the base SDK setup, then passes the "unity"
 * intent extra through processUnityArgs and builds the player. It sets the player as the content
 * view and finally calls onSdkEvent to show the splash. Key, touch, motion, focus, configuration,
 * memory and intent events are forwarded to the player, so every handler depends on mUnityPlayer
 * having been created in onCreate. Where the player is paused and resumed depends on multi-window
 * support: in onPause and onResume when resizable windows are not allowed, otherwise in onStart
 * and onStop.
 */
package com.nf.games.lib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.nf.base.ActivityBase;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends ActivityBase implements IUnityPlayerLifecycleEvents
{
    /**
     * Created in onCreate; every forwarding method below dereferences it.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player; the rest pass through super, which
        // reaches the onKeyDown and onKeyUp overrides.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return (mUnityPlayer.injectEvent(event));

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires requestWindowFeature to be called before any content is set, so it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The extra is rewritten before the player is built so that the player sees the processed
        // arguments.
        String unityArgs = processUnityArgs(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", unityArgs);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Called after setContentView, so the splash is laid over the player view.
        onSdkEvent();
    }

    @Override
    public void onDestroy()
    {
        // The player is destroyed before the base teardown runs the controller's onActivityDestroy.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical level is passed on as low memory; milder trim levels are ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // Unloading the player sends the task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev)
    {
        return mUnityPlayer.injectEvent(ev);
    }

    // With resizable windows the player is paused and resumed from onStart/onStop instead
    @Override
    public void onPause()
    {
        super.onPause();
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.resume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.resume();
    }

    @Override public void onStop()
    {
        super.onStop();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Default returns the argument unchanged, including null when the extra is absent; subclasses
     * override it to adjust the player's arguments.
     */
    protected String processUnityArgs(String unityArgs) {
        return unityArgs;
    }
}
