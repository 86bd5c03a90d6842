/*
 * Drives an AppLovin MAX app-open ad: initAd creates it, attaches a listener and starts the first
 * load, and showAd plays it on the UI thread when isReady agrees. After a close, the next ad is
 * requested at once through loadAd. Failed loads and failed displays go through scheduleLoad
 * instead, which posts a delayed Load message timed by the configured refresh time or a backoff.
 * mIsLoading is shared between scheduleLoad and the callbacks, and mRetryAttempt counts backoff
 * steps until a load succeeds.
 */
package com.nf.applovin.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.nf.ad.AdConfigData;
import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.model.NFParamAd;

import analytics.AdReport;

import admax.AdManager;

import java.util.concurrent.TimeUnit;

import sdk.AdSdk;

import app.common.Logger;

public class AdSplash extends AdInterface {
    public AdSplash(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
        // Starts idle so the first scheduleLoad is not dropped.
        this.mIsLoading = false;
    }

    private MaxAppOpenAd appOpenAd;

    /**
     * 加载广告
     *
     * @param delay    毫秒
     */
    private void scheduleLoad(long delay) {
        // Only one delayed Load is posted while mIsLoading is set; the failure callbacks clear it
        // before calling here.
        if (mIsLoading) {
            return;
        }

        long time = delay;
        // Delay 0 asks the config: RefreshTime 30 gives 30000 ms. Without an ad object, a config
        // or a refresh time, it backs off 2^min(6, attempt) seconds; for example, the second try
        // in a row gives 4000 ms. The counter rises only on these backoff branches.
        if (time == 0) {
            AdObject object = AdSdk.getAdManager().GetAdObjectByIdx(mType, mIdx);
            if (object == null) {
                mRetryAttempt++;
                time = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
            } else {
                AdConfigData adConfigData = object.mAdConfigData;
                if (adConfigData == null) {
                    mRetryAttempt++;
                    time = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                } else if (adConfigData.RefreshTime != 0) {
                    time = adConfigData.RefreshTime * 1000L;
                } else {
                    mRetryAttempt++;
                    time = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                }
            }
        }
        mIsLoading = true;
        AdManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, time);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        appOpenAd = new MaxAppOpenAd(mParamAd.Value, mActivity);

        MaxAdListener maxAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

                AdReport.reportSplash("nf_max_lib", "ad_sdk_load_success", mPlaceId, "", "");
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdLoaded: ", ad.getAdUnitId(), " 加载成功");

                // Only the backoff counter and the loading flag change; readiness is read from
                // appOpenAd in isReady.
                mRetryAttempt = 0;
                mIsLoading = false;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdReport.reportSplash("nf_max_lib", "ad_sdk_impression", mPlaceId, "", "");
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdDisplayed: ", ad.getAdUnitId(), "展示成功");
                OnSdkImpression();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdHidden: ", ad.getAdUnitId(), "关闭");

                AdReport.reportSplash("nf_max_lib", "ad_sdk_close", mPlaceId, "", "");
                OnSdkClose();
                // The replacement is requested straight away, without scheduleLoad's delay or
                // guard.
                loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdClicked: ", ad.getAdUnitId(), "点击");
                AdReport.reportSplash("nf_max_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.logWarnArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdLoadFailed: ", Logger.intToString(error.getCode()), " 加载失败");
                AdReport.reportSplash("nf_max_lib", "ad_sdk_load_fail", mPlaceId, "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));

                // Cleared so scheduleLoad passes its guard; the retry delay then comes from the
                // config or the backoff.
                mIsLoading = false;
                scheduleLoad(0);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.logWarnArgs3("nf_max_lib", Logger.describeAdType(mType), " onAdDisplayFailed:");
                AdReport.reportSplash("nf_max_lib", "ad_sdk_imp_fail", mPlaceId, "", "");
                OnSdkImpressionFailed();

                // A failed display is handled like a failed load: the next request waits for the
                // posted Load.
                mIsLoading = false;

                scheduleLoad(0);
            }
        };
        appOpenAd.setListener(maxAdListener);

        loadAd();
    }

    @Override
    public boolean isReady(int adType, String placeId) {
        // Needs both an initialised AppLovin SDK and a loaded app-open ad; the arguments are
        // ignored.
        return appOpenAd != null && AppLovinSdk.getInstance(mActivity).isInitialized() && appOpenAd.isReady();
    }

    @Override
    public void loadAd() {
        // Requests directly and neither checks nor sets mIsLoading.
        if (appOpenAd != null) {
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " loadAd: ");

            AdReport.reportSplash("nf_max_lib", "ad_load", mPlaceId, "", "");
            appOpenAd.loadAd();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showAd(String placeId) {
        // Nothing is reported when the ad is not ready. The place id goes only to the SDK call;
        // the listener reports keep using mPlaceId, which showAd does not change.
        if (mActivity != null) {
            Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(mType), " showAd: ", placeId);
            if (isReady(1, placeId)) {
                OnAdShowing();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appOpenAd.showAd(placeId);
                    }
                });
            }
        }
    }
}
