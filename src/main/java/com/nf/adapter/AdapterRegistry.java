/*
 * Keeps named adapter instances in one map and hands them out cast to the role the caller asks
 * for: ad listener, ad, remote config or payment handler. Optional modules are found at runtime.
 * The register methods ask ReflectUtil.createAdapter for an instance by class name, passing the
 * activity stored by setActivity, and file any result under a fixed key. The remote config and
 * payment lookups are cached in fields after their first hit.
 */
package com.nf.adapter;

import android.app.Activity;

import com.nf.ad.AdBase;

import java.util.HashMap;
import java.util.Map;

import analytics.AdListener;
import analytics.RemoteConfig;
import app.common.ReflectUtil;
import payment.PayHandler;

public class AdapterRegistry {
    private Activity activity;

    /**
     * Keys are plain strings such as "nf_firebase_lib". addAdapter replaces any entry with the
     * same key, and every getter returns null for a missing key.
     */
    private final Map<String, BaseAdapter> adapters = new HashMap<>();
    String localNotificationClassName = "com.push.service.LocalNotification";
    String getInstanceMethodName = "getInstance";

    public void addAdapter(String key, BaseAdapter baseAdapter) {
        adapters.put(key, baseAdapter);
    }

    /**
     * Casts the stored adapter to AdListener, so the caller must use a key whose adapter is one; a
     * mismatched key throws ClassCastException.
     */
    public AdListener getLib(String key) {
        AdListener lib = null;
        if (adapters.containsKey(key)) {
            lib = (AdListener) adapters.get(key);
        }

        return lib;
    }

    /**
     * Creates an instance only to test whether the module is present. The instance is dropped, and
     * true means createAdapter returned non-null.
     */
    public boolean hasHippoMutualPush() {
        return ReflectUtil.createAdapter("com.nf.hippo.mutual.HPMutualPush", getInstanceMethodName, this.activity) != null;
    }

    public boolean hasNFLocation() {
        return ReflectUtil.createAdapter("com.nf.location.NFLocation", getInstanceMethodName, this.activity) != null;
    }

    public AdBase getAd(String key) {
        AdBase ad = null;
        if (adapters.containsKey(key)) {
            ad = (AdBase) adapters.get(key);
        }

        return ad;
    }

    public BaseAdapter findAdapter(String key) {
        if (adapters.containsKey(key)) {
            return adapters.get(key);
        } else {
            return null;
        }
    }

    RemoteConfig firebaseLib;

    /**
     * Only a non-null result is cached, so while "nf_firebase_lib" is unregistered every call
     * repeats the map lookup and returns null.
     */
    public RemoteConfig getFirebaseLib() {
        if (firebaseLib == null) {
            firebaseLib = getLibByName("nf_firebase_lib");
        }
        return firebaseLib;
    }

    public RemoteConfig getLibByName(String name) {
        RemoteConfig lib = null;
        if (adapters.containsKey(name)) {
            lib = (RemoteConfig) adapters.get(name);
        }

        return lib;
    }

    PayHandler payLib;
    /**
     * The first adapter found is cached. "nf_google_pay_lib" wins and gets payType 2; otherwise
     * "nf_google_play_lib" gets payType 1. With neither registered, null is returned and the
     * lookup runs again on the next call.
     */
    public PayHandler getPayLib(){
        if(payLib == null){
            if(adapters.containsKey("nf_google_pay_lib")){
                payLib = (PayHandler) adapters.get("nf_google_pay_lib");
                payLib.payType = 2;
            }else if(adapters.containsKey("nf_google_play_lib")){
                payLib = (PayHandler) adapters.get("nf_google_play_lib");
                payLib.payType = 1;
            }
        }
        return payLib;
    }

    /**
     * Must run before any register or has method, since they all pass this activity to
     * ReflectUtil.createAdapter.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each register method builds its adapter reflectively from a fixed class name and
     * getInstance. It stores the adapter under its own key only when the result is non-null.
     */
    public void registerBytePlus() {
        BaseAdapter byteLib = ReflectUtil.createAdapter("com.nf.byteplus.BytePlusManager", getInstanceMethodName, this.activity);

        if (byteLib != null) {
            addAdapter("nf_byteplus_lib", byteLib);
        }
    }

    public void registerGooglePlayCore() {
        BaseAdapter googleLib = ReflectUtil.createAdapter("com.nf.google.GooglePlayCoreManager", getInstanceMethodName, this.activity);

        if (googleLib != null) {
            addAdapter("nf_google_play_core_lib", googleLib);
        }
    }

    public void registerGooglePlayGames() {
        BaseAdapter gpGames = ReflectUtil.createAdapter("com.nf.google.NFGPGames", getInstanceMethodName, this.activity);

        if (gpGames != null) {
            addAdapter("nf_google_play_games_lib", gpGames);
        }
    }

    public void registerHippoAnalytics() {
        BaseAdapter hippoAnalytics = ReflectUtil.createAdapter("com.nf.hippo.analytics.HPAnalytics", getInstanceMethodName, this.activity);
        if (hippoAnalytics != null) {
            addAdapter("HippoAnalytics", hippoAnalytics);
        }
    }

    public void registerLocalNotification() {
        BaseAdapter localNotification = ReflectUtil.createAdapter(localNotificationClassName, getInstanceMethodName, this.activity);
        if (localNotification != null) {
            addAdapter("LocalNotification", localNotification);
        }
    }
}
