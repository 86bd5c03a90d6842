package com.nf.firebase;

import android.app.Activity;
import android.os.Bundle;

import sdk.AdSdk;

import analytics.RemoteConfig;

import app.common.EventBundle;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

/**
 * The analytics lib: sends events and user properties to Firebase Analytics and reads Firebase
 * Remote Config; one instance is registered with the AdSdk registry under TAG.
 */
public class FirebaseMgr extends RemoteConfig {
    static final String TAG = "nf_firebase_lib";

    private static FirebaseMgr instance = null;

    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;

    public FirebaseMgr() {
        LogVersionName(TAG, "com.nf.firebase.BuildConfig");
    }

    public static void initialize(Activity activity) {
        getInstance().Init(activity);
    }

    /**
     * The first call creates the instance and registers it in the adapter registry; later calls
     * return the same instance.
     */
    protected static FirebaseMgr getInstance() {
        if (instance == null) {
            instance = new FirebaseMgr();
            AdSdk.getAdapterRegistry().addAdapter(TAG, instance);
        }
        return instance;
    }

    @Override
    public void Init(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // NFAppsflyer pushes the AppsFlyer id on this channel once its conversion data arrives.
        NFNotification.Subscribe("Firebase_setUserProperty", this, "customMethod");
        // Ready before the fetch completes, so reads until then get the cached or default values.
        ready = true;
        // Only a successful fetch updates the BI config; a failed fetch leaves it as it was.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                updateRemoteConfigs();
            }
        });
    }

    /**
     * Each key of the config asset's "RemoteConfigs" section that has a remote value replaces the
     * BI config of the same event key.
     */
    private void updateRemoteConfigs() {
        // Only the keys of this section are used; its values are never read.
        JSONObject configs = AdSdk.getConfigManager().getConfig().getJSONObject("RemoteConfigs");
        if (configs == null) {
            return;
        }
        for (String key : configs.keySet()) {
            // Firebase returns an empty string for a key it has no value for, so such keys change
            // nothing.
            String value = remoteConfig.getString(key);
            if (!value.isEmpty()) {
                // Only the remote value is passed on, not the key.
                AdSdk.getBiManager().updateRemoteConfig(value);
            }
        }
    }

    // Invoked by name through NFNotification ("Firebase_setUserProperty"): property name, value.
    private void customMethod(NFEvent nfEvent) {
        // Index 0 holds the property name and index 1 its value; a missing one arrives as null.
        setUserProperty(nfEvent.getString(0), nfEvent.getString(1));
    }

    @Override
    public void onEventRecord(String event, EventBundle record) {
        // analytics is set only in Init, so Init must run before any event is sent.
        analytics.logEvent(event, record.getBundle());
    }

    @Override
    public void onFirebaseEvent(String event, Bundle bundle) {
        analytics.logEvent(event, bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        analytics.setUserProperty(key, value);
    }

    @Override
    public double readDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public long readLong(String key, long defval) {
        // Firebase answers 0 for a key it has no value for.
        return remoteConfig.getString(key).isEmpty() ? defval : remoteConfig.getLong(key);
    }

    @Override
    public String readString(String key) {
        return remoteConfig.getString(key);
    }
}
