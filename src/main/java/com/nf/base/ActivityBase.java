package com.nf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import utils.Logger;
import utils.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import listener.Callback;
import listener.MessageHandler;

import sdk.SdkManager;

public class ActivityBase extends Activity {
    Method enterForegroundMethod = null;
	String unityTargetClass = "com.nf.service.UnitySendMessage";
	String enterForegroundMessage = "EnterForeground";
	
	protected void notifyEnterForeground() {
        try {
            if (enterForegroundMethod == null) {
                // Resolved once and cached; later calls reuse the Method.
                enterForegroundMethod = ReflectUtil.findMethod(unityTargetClass, enterForegroundMessage, String.class);
            }
            // Invoked with this as target; a null from findMethod surfaces as an unchecked
            // exception, not one of the two caught types.
            enterForegroundMethod.invoke(this, "");
        } catch (IllegalAccessException e) {
            Logger.error("enterForeground IllegalAccessException error =" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.error("enterForeground InvocationTargetException error =" + e.getMessage());
            e.printStackTrace();
        }
	}

    /**
     * Default handler for messages routed through SdkManager; subclasses override to act on them.
     */
    public void onMessage(Message msg) {
        Logger.debug("myHandleMessage");
    }

    protected void onEnterForeground() {
        notifyEnterForeground();
    }

    public void onSdkEvent() {
        SdkManager.getInstance().onSdkEvent();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // SdkManager must be initialized before getInstance().onCreate, and after super.onCreate
        // so the activity is set up.
        SdkManager.init();
        SdkManager.getInstance().onCreate(this, new MessageHandler(){
            @Override
            public void handle(Message msg) {
                onMessage(msg);
            }
        }, new Callback() {
            @Override
            public void onCallback(Object result) {
                // The SdkManager callback is treated as the foreground-return signal.
                onEnterForeground();
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("app onDestroy");
        // SDK teardown runs before super.onDestroy, while the activity is still valid.
        SdkManager.getInstance().onDestroy();
        super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkManager.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkManager.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.getInstance().onStop();
	}
}
