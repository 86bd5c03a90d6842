/*
 * Wraps the AppsFlyer SDK in a singleton adapter. start gets the shared instance, and init reads
 * the key from config, subscribes customMethod to the "Appsflyer_customMethod" notification, keeps
 * the activity and its application context, and starts the SDK. The attribution status
 * ("af_status") is kept in preferences: an empty stored value marks a first run, on which the
 * reported status is saved as is. On later runs the stored value is loaded, and only a differing
 * non-Organic report replaces it. Events that arrive through the notification are copied from a
 * Bundle into a map and logged with the context saved by init, so init must run before any event
 * comes in.
 */
package com.nf.appsflyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import app.common.Logger;
import app.common.EventBundle;
import app.common.PrefUtil;
import app.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

import sdk.AdSdk;

public class NFAppsflyer extends BaseAdapter {
    private static final String LOG_TAG = "nf_appsflyer_2_lib";
    @SuppressLint("StaticFieldLeak")
    private static NFAppsflyer sInstance;

    /**
     * Set from init's argument and used as a whitelist of event names for "LogEvent_NFBundle"
     * events; initialize passes null, and then the null check in customMethod drops those events.
     */
    private Map<String, String> params = new HashMap<>();
    private String appId;
    private Context context;
    private Activity activity;
    public NFAppsflyer() {
        LogVersionName(LOG_TAG, "com.nf.appsflyer_2.lib.BuildConfig");
    }
    /**
     * Recomputed in startAppsFlyerSdk: true only when no status was stored before.
     */
    boolean firstRun = true;
    public String afStatus;
    /**
     * True only when afStatus is exactly "Organic".
     */
    public boolean organic;

    public static void start(Activity activity) {
        getInstance().initialize(activity);
    }

    private String getStoredAfStatus() {
        return PrefUtil.getString("afStatus", "");
    }

    // Invoked by name through NFNotification ("Appsflyer_customMethod")
    private void customMethod(NFEvent nfEvent) {
        if (nfEvent != null) {
            try {
                // For "LogEvent_NFBundle", argument 0 is the event name and argument 1 is an
                // EventBundle, sent only if the name is a key in params; any other type expects a
                // plain Bundle in argument 1. A wrong cast is caught below.
                if (nfEvent.mType.equals("LogEvent_NFBundle")) {
                    if (params != null && params.containsKey(nfEvent.getString(0))) {
                        EventBundle nb = (EventBundle) nfEvent.getObject(1);
                        logEvent(nfEvent.getString(0), nb.getBundle());
                    }
                } else {
                	logEvent(nfEvent.getString(0), (Bundle) nfEvent.getObject(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily on the first call, without locking.
     */
    protected static NFAppsflyer getInstance() {
        if (sInstance == null) {
            sInstance = new NFAppsflyer();
        }
        return sInstance;
    }
    
    public void initialize(Activity activity) {
        init(activity, null);
    }

    /*
	 * 初始化
     */
    public void init(Activity activity, Map<String, String> params) {
        // An empty key only produces a warning; the SDK is still started with it.
        appId = AdSdk.getConfigManager().getOtherConfigString("lib_appsflyer_key");
        
        if (StringUtil.isNullOrEmptyText(appId)) {
            Logger.logWarnTagged(LOG_TAG, "mAppId is null or empty or test");
        }
        
        // Dispatch is by method name, so renaming customMethod breaks event delivery.
        NFNotification.Subscribe("Appsflyer_customMethod", this, "customMethod");
        this.activity = activity;
        context = activity.getApplicationContext();
        this.params = params;
        startAppsFlyerSdk();
    }
    
    private void startAppsFlyerSdk() {
        String storedAfStatus = getStoredAfStatus();
        Logger.logDebug(LOG_TAG, "mAfStatus: " + storedAfStatus);
        // Example: a stored "Organic" gives firstRun false; an empty store gives true.
        firstRun = TextUtils.isEmpty(storedAfStatus);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet()) {
                    Object value = conversionDataMap.get(attrName);
                    Logger.logDebug(LOG_TAG, "attribute: " + attrName + " = " + value);
                    if (attrName.equals("af_status")) {
                        // On a first run the first reported value is saved whatever it is, so the
                        // next launch is no longer a first run.
                        if (firstRun) {
                            afStatus = String.valueOf(value);
                            organic = afStatus.equals("Organic");
                            saveAfStatus(afStatus);
                        } else {
                            String afStatusStr = String.valueOf(value);
                            // Example: stored "Organic" and reported "Non-organic" updates and
                            // saves the value; stored "Non-organic" and reported "Organic" keeps
                            // the old value, because Organic never overwrites.
                            if (value != null && !value.equals("Organic") && !afStatus.equals(afStatusStr)) {
                                afStatus = afStatusStr;
                                organic = afStatus.equals("Organic");
                                saveAfStatus(afStatus);
                            }
                        }
                    }
                }
                // Runs on every successful callback; reportDeviceId itself checks for af_status.
                reportDeviceId(conversionDataMap);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.logWarnTagged(LOG_TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // init must come before start, and the OAID setting is applied between them so it is in
        // effect when the SDK starts.
        AppsFlyerLib.getInstance().init(appId, conversionListener, activity);
        AppsFlyerLib.getInstance().setCollectOaid(true);
        AppsFlyerLib.getInstance().start(activity);

        // after use the stored value
        if (firstRun == false) {
            Logger.logDebug(LOG_TAG, "mFinalIsNull mAfStatus: " + storedAfStatus);
            // On later runs the stored status becomes the baseline that the listener's else branch
            // compares reports against.
            afStatus = storedAfStatus;
            organic = afStatus.equals("Organic");
        }
    }
    
    private void logEvent(String eventName, Bundle bundle) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Copies every key; a null bundle throws here, and customMethod, the only caller, catches
        // it.
        for (String key : bundle.keySet()) {
        	Logger.logInfo(key + ", value: " + bundle.get(key));
        	eventValue.put(key, bundle.get(key));
        }

        // The send result is only logged; nothing is retried.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
            	Logger.logInfo("AppsFlyerLib Event sent successfully ");
            }

            @Override
            public void onError(int errorCode, @NonNull String errorDesc) {
            	Logger.logInfo("AppsFlyerLib Event sent error " + errorCode + "  : " + errorDesc);
            }
        });
    }
    
    private void reportDeviceId(Map<String, Object> conversionDataMap) {
        try {
            // Pushes the AppsFlyer UID as a Firebase user property only when the data carries
            // af_status; an Error thrown here is swallowed.
            if (conversionDataMap.containsKey("af_status")) {
                NFNotification.Push("Firebase_setUserProperty", "LogEvent",
                        "appsflyer_device_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
            }
        } catch (Error e) {
        }
    }

    /**
     * 保存 status
     * @param afStatus
     */
    void saveAfStatus(String afStatus) {
        // Uses the same "afStatus" key that getStoredAfStatus reads, which is what makes the
        // firstRun check work on the next launch.
        PrefUtil.putString("afStatus", afStatus);
    }
}
