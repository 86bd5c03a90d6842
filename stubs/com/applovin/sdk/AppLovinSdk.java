// Stand-in for AppLovin MAX (an ad service, not rebuilt): one SDK per process, initialised on the
// main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One SDK per process. Initialisation always succeeds with an empty configuration on the main
 * looper. The mediation debugger only writes a log line rather than opening the real SDK's
 * debugger screen.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            getInstance(context).initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger shown");
    }
}
