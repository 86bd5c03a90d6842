// Stand-in for the AppsFlyer attribution SDK: the real one links optional modules at start that
// no registry serves (README), so it cannot run on the host. It logs what it is sent under the tag
// AppsFlyer; with no install referrer here, start attributes the install as organic.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /**
     * New in every process, unlike the real ID, which persists across launches.
     */
    private final String uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getLeastSignificantBits();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    public void setCollectOaid(boolean collect) {
    }

    public void start(Context context) {
        if (devKey == null) {
            Log.e(TAG, "start before init");
            return;
        }
        Log.i(TAG, "start");
        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> conversionListener.onConversionDataSuccess(conversionData));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
        if (listener != null) {
            // Success is reported at once, on the caller's thread, with nothing sent.
            listener.onSuccess();
        }
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
