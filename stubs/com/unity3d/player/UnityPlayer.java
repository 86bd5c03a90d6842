// Stand-in for the Unity engine's player (not rebuilt): an empty view that takes the host's
// life-cycle calls, and UnitySendMessage, which logs each message meant for the game.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    /**
     * Claims every event without passing it to any game.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void newIntent(Intent intent) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
