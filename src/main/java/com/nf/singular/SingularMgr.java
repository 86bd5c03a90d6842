/*
 * Connects the ad SDK's listener callbacks to the Singular SDK. The first getInstance call creates
 * one shared object and registers it with the adapter registry under TAG. Init then reads the key
 * and secret from the other-config section and starts Singular, with OAID collection enabled only
 * when the config asks for it. Config callbacks whose OnEvent is "AdRevenue" become SingularAdData
 * revenue reports, and named events go straight to Singular.event.
 */
package com.nf.singular;

import android.annotation.SuppressLint;
import android.app.Activity;

import sdk.AdSdk;

import analytics.AdListener;

import app.common.Logger;
import app.common.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

import java.util.Objects;

public class SingularMgr extends AdListener {
    /**
     * Serves as the log tag and as the key under which the shared instance is registered with the
     * adapter registry.
     */
    static final String TAG = "nf_singular_lib";

    /**
     * The shared object stores the Activity passed to Init, so the static field keeps that
     * Activity reachable.
     */
    @SuppressLint("StaticFieldLeak")
    private static SingularMgr instance = null;

    public SingularMgr() {
        LogVersionName(TAG, "com.nf.singular.BuildConfig");
    }

    /**
     * Going through getInstance ensures the adapter is registered before Init starts the SDK.
     */
    public static void initialize(Activity activity) {
        getInstance().Init(activity);
    }

    /**
     * The object is created and registered only when the field is still null, so later calls
     * return the same object and do not add the adapter again.
     */
    protected static SingularMgr getInstance() {
        if (instance == null) {
            instance = new SingularMgr();
            AdSdk.getAdapterRegistry().addAdapter(TAG, instance);
        }
        return instance;
    }

    @Override
    public void Init(Activity activity) {
        mActivity = activity;
        // If either value is null or empty, Init logs an error and returns early, and Singular is
        // never initialized. mActivity has already been set by then.
        String sdkKey = AdSdk.getConfigManager().getOtherConfigString("lib_singular_key");
        String sdkSecret = AdSdk.getConfigManager().getOtherConfigString("lib_singular_secret");

        if (StringUtil.isNullOrEmpty(sdkKey) || StringUtil.isNullOrEmpty(sdkSecret)) {
            Logger.logErrorTagged(TAG, "sdk_key or sdk_secret is null");
            return;
        }

        SingularConfig config = new SingularConfig(sdkKey, sdkSecret);
        // OAID collection is enabled only when the value is exactly 1; any other value keeps the
        // SDK default.
        if (AdSdk.getConfigManager().getOtherConfigInt("lib_singular_OAID") == 1) {
            config.withOAIDCollection();
        }

        Singular.init(mActivity, config);
    }

    @Override
    public void onConfigLoaded(JSONObject config) {
        // A null config, or one without OnEvent, is ignored. Objects.equals lets an OnEvent of
        // null fall through to the return without throwing.
        if (config != null && config.containsKey("OnEvent")) {
            if (!Objects.equals(config.getString("OnEvent"), "AdRevenue")) {
                return;
            }

            reportAdRevenue(
                    config.getString("adPlatform"),
                    config.getString("currency"),
                    config.getDoubleValue("revenue"),
                    config.getString("adUnitId"),
                    config.getString("adGroupId"),
                    config.getString("networkName"),
                    config.getString("adType"),
                    config.getString("impressionId"),
                    config.getString("adPlacementName"));
        }
    }

    @Override
    public void onSingularEvent(String event) {
        // Passes the event name to Singular unchanged.
        Singular.event(event);
    }

    /**
     * Platform, currency and revenue are always passed to the constructor. Each other field is
     * attached only when it is non-empty, except networkName, which is set even when null or
     * empty.
     */
    public void reportAdRevenue(String adPlatform, String currencyCode, double unitPrice,
                                String adUnitId, String adGroupId, String networkName,
                                String adType, String impressionId, String adPlacementName) {

        SingularAdData adData = new SingularAdData(adPlatform, currencyCode, unitPrice);

        // optional
        if (!StringUtil.isNullOrEmpty(adUnitId)) {
            adData.withAdUnitId(adUnitId);
        }
        if (!StringUtil.isNullOrEmpty(adGroupId)) {
            adData.withAdGroupId(adGroupId);
        }
        adData.withNetworkName(networkName);
        if (!StringUtil.isNullOrEmpty(adType)) {
            adData.withAdType(adType);
        }
        if (!StringUtil.isNullOrEmpty(impressionId)) {
            adData.withImpressionId(impressionId);
        }
        if (!StringUtil.isNullOrEmpty(adPlacementName)) {
            adData.withAdPlacementName(adPlacementName);
        }

        // The check means toString is built only when debug logging is on.
        if (Logger.isDebugEnabled()) {
            Logger.logDebug(TAG, adData.toString());
        }
        Singular.adRevenue(adData);
    }
}
