/*
 * Unity-hosting activity that keeps the application context in a static field for clipboard use
 * and initializes JniService with itself after the Unity player is set up. On resume it sends
 * EnterForeground to the Unity "Platform" object, but only when foregroundState is 0. The game
 * hooks are empty defaults for subclasses.
 */
package com.nf.games.lib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.nf.service.JniService;
import com.unity3d.player.UnityPlayer;

import utils.Logger;

public class BaseAppActivity extends UnityPlayerActivity {
	public static Context appContext;
	private ClipboardManager clipboardManager;

    /**
     * Starts at -1; onResume reacts only to 0 and then sets it to 1, so each change to 0 yields
     * one message.
     */
    public int foregroundState = -1;

    public void onGameInit() {

    }

    public void onGameStart() {

    }

    public void onGameEvent(int type, String data, int id, int ack) {

    }

    public void copyToClipboard(String msg) {
        // Prepares a Looper when called from a thread without one; appContext must already be set
        // by onCreate.
        if(Looper.myLooper()==null){
            Looper.prepare();
        }

        clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", msg);
        clipboardManager.setPrimaryClip(clip);
    }
    
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        appContext = getApplicationContext();

        // Runs after super.onCreate, so the Unity player already exists when JniService receives
        // this activity.
        JniService.init(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onPause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onResume");
        if(foregroundState == 0)
        {
            foregroundState = 1;
            UnityPlayer.UnitySendMessage("Platform", "EnterForeground", "");
        }
    }

    @Override
    public void onStop()
    {
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onStop");
        super.onStop();
    }
}
