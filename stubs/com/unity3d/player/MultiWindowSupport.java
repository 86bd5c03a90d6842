// Stand-in for the Unity engine's player (not rebuilt): the host never runs in a resizable window.
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    public static boolean getAllowResizableWindow(Activity activity) {
        return false;
    }
}
