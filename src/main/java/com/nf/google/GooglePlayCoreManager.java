/*
 * Routes app notification requests to an in-app update check and a review flow, through one lazily
 * created shared adapter. Init stores the activity and subscribes customMethod to the
 * GooglePlayCore_customMethod notification. When the nf_firebase_lib adapter is registered, Init
 * also pushes an appUpdate request through that same channel. customMethod reads the request type
 * and either starts an update check, gated by a remote config value, or launches a review. The
 * update flow stays in a field so onActivityResult can forward results to it.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;

import analytics.RemoteConfig;

import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import com.alibaba.fastjson.JSON;

import model.CustomMethodParam;

import sdk.AdSdk;

import review.ReviewFlow;

import update.AppUpdateFlow;

import app.common.Logger;

public class GooglePlayCoreManager extends BaseAdapter {
    private static GooglePlayCoreManager instance;
    public Activity activity;
    AppUpdateFlow appUpdateFlow;
    ReviewFlow reviewFlow;

    public static GooglePlayCoreManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayCoreManager();
        }
        return instance;
    }

    public GooglePlayCoreManager() {
        LogVersionName("nf_google_play_core_lib", "com.nf.google.play.core.lib.BuildConfig");
    }

    @Override
    public void Init(Activity activity) {
        this.activity = activity;
        // Subscribing comes first so the appUpdate request pushed just below can reach
        // customMethod.
        NFNotification.Subscribe("GooglePlayCore_customMethod", this, "customMethod");
        if (AdSdk.getAdapterRegistry().findAdapter("nf_firebase_lib") != null) {
            NFNotification.Push("GooglePlayCore_customMethod", "appUpdate");
        }
    }

    private void customMethod(NFEvent evt) {
        // An empty mType means the payload is JSON whose type field names the request; otherwise
        // mType itself is the request, so an mType of "appUpdate" skips parsing.
        String type = evt.mType.equals("") ? JSON.parseObject(evt.getString(), CustomMethodParam.class).type : evt.mType;
        switch (type) {
            case "appUpdate":
                // Update checks run only when app_update_long is positive, so 0 or a negative
                // value skips them.
                long appUpdateLong = RemoteConfig.getLong("app_update_long");
                Logger.logDebug("nf_google_play_core_lib", "app_update_long=" + appUpdateLong);
                if (appUpdateLong > 0) {
                    // The flow is created once and kept so onActivityResult can reach it after the
                    // check.
                    if (this.appUpdateFlow == null) {
                        this.appUpdateFlow = new AppUpdateFlow();
                    }
                    this.appUpdateFlow.checkUpdate(this.activity);
                    return;
                }
                return;
            case "GotoReview":
            case "gotoReview":
                if (this.reviewFlow == null) {
                    this.reviewFlow = new ReviewFlow();
                }
                this.reviewFlow.launch(this.activity);
                // The field is cleared right after launch, so each review request builds a new
                // ReviewFlow.
                this.reviewFlow = null;
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after an update check has created the flow.
        if (this.appUpdateFlow != null) {
            this.appUpdateFlow.onActivityResult(requestCode, resultCode, data);
        }
    }
}
