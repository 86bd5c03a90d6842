/*
 * Base activity that ties the activity lifecycle to AdSdk's app manager. onCreate initializes
 * AdSdk and registers a message handler and a callback with the manager. Each later lifecycle
 * method forwards to the manager: after the superclass call, except in onDestroy, where it
 * forwards first. The manager's callback leads to onEnterForeground, which uses reflection to
 * invoke the static EnterForeground method of a Unity message class and caches the looked-up
 * Method. onMessage and onSdkEvent are hooks for subclasses.
 */
package com.nf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.common.Logger;
import app.common.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import listener.Callback;
import listener.MessageHandler;

import sdk.AdSdk;

public class ActivityBase extends Activity {
    /**
     * Cached after the first successful lookup, so reflection lookup runs only until it succeeds.
     */
    Method enterForegroundMethod = null;
	/**
	 * Class and method names used for the reflective lookup; they must match the target class
	 * exactly.
	 */
	String unityTargetClass = "com.nf.service.UnitySendMessage";
	String enterForegroundMessage = "EnterForeground";
	
	protected void notifyEnterForeground() {
        try {
            if (enterForegroundMethod == null) {
                enterForegroundMethod = ReflectUtil.getStaticMethod(unityTargetClass, enterForegroundMessage, String.class);
            }
            // Invoked with this as target; a null from getStaticMethod surfaces as an unchecked
            // exception, not one of the two caught types.
            enterForegroundMethod.invoke(this, "");
        } catch (IllegalAccessException e) {
            Logger.logError("enterForeground IllegalAccessException error =" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.logError("enterForeground InvocationTargetException error =" + e.getMessage());
            e.printStackTrace();
        }
	}

    /**
     * Default only logs; subclasses override it to handle messages that the manager routes through
     * the MessageHandler below.
     */
    public void onMessage(Message msg) {
        Logger.logDebugDefault("myHandleMessage");
    }

    protected void onEnterForeground() {
        notifyEnterForeground();
    }

    /**
     * Subclasses call this once their content view is set, so the splash layout appears over it.
     */
    public void onSdkEvent() {
        AdSdk.getAppManager().showSplashLayout();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AdSdk.getAppManager().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // AdSdk must be initialized before getAppManager().init, and after super.onCreate
        // so the activity is set up.
        AdSdk.init();
        AdSdk.getAppManager().init(this, new MessageHandler(){
            @Override
            public void handle(Message msg) {
                onMessage(msg);
            }
        }, new Callback() {
            @Override
            public void onCallback(Object result) {
                // The controller's ad callback is treated as the foreground-return signal.
                onEnterForeground();
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		Logger.logDebugDefault("app onDestroy");
        // The manager is torn down before the superclass finishes destroying the activity.
        AdSdk.getAppManager().onActivityDestroy();
        super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AdSdk.getAppManager().handleNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdSdk.getAppManager().handlePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdSdk.getAppManager().handleResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// release runs on every stop, not only at destroy.
		AdSdk.getAppManager().release();
	}
}
