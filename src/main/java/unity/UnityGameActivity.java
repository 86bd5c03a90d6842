/*
 * Unity game activity that stores the application context in a static field on creation, starts
 * JniService with itself, and logs pause, resume and stop. When foregroundState is 0, onResume
 * sends EnterForeground to the Unity object Platform and sets the state to 1.
 */
package unity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.nf.service.JniService;
import com.unity3d.player.UnityPlayer;

import app.common.Logger;

public class UnityGameActivity extends UnityHostActivity {

    public static Context appContext;
    private ClipboardManager clipboardManager;

    /**
     * Reads the static appContext, so it needs onCreate to have run first. On a thread with no
     * Looper, it prepares one before reaching the clipboard service.
     */
    public void copyToClipboard(String message) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", message);
        clipboardManager.setPrimaryClip(clip);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = getApplicationContext();
        JniService.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>onResume");
        // The initial -1 never triggers this. Only a 0 does, and setting 1 stops repeat resumes
        // from sending the message again.
        if (foregroundState == 0) {
            foregroundState = 1;
            UnityPlayer.UnitySendMessage("Platform", "EnterForeground", "");
        }
    }

    @Override
    public void onStop() {
        Logger.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>onStop");
        super.onStop();
    }

    public void onAppExit() {
    }

    public void onAppReady() {
    }

    public void onCustomEvent(int type, String pos, int isServiceID, int rewardNum) {
    }

    public int foregroundState = -1;
}
