/*
 * Loads and shows an AppLovin MAX interstitial, reporting each step through AdReport and
 * AdManager. initAd creates the ad, attaches the listener and starts the first load. A failed load
 * schedules a retry through AdManager with a growing delay. Both a close and a display failure set
 * the status to 3, call updateCd and load the next ad. showAd rejects a request while an ad is
 * showing (mAdStatus 2), and otherwise shows only when isReady passes the new-user and cooldown
 * checks.
 */
package com.nf.applovin.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;

import admax.AdManager;

import amazon.AmazonInterstitialListener;

import analytics.AdReport;

import app.common.Logger;
import app.common.StringUtil;

import sdk.AdSdk;

import java.util.concurrent.TimeUnit;

public class AdInterstitial extends AdInterface {


    MaxInterstitialAd interstitialAd;

    public AdInterstitial(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        // The flag is set before the activity check and undone when that check fails, so only a
        // call that has an activity completes setup.
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        interstitialAd = new MaxInterstitialAd(mParamAd.Value, mActivity);

        MaxAdListener maxAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdLoaded: ", ad.getAdUnitId(), " 加载成功");

                mIsLoaded = true;
                // Resetting the counter makes the next failure start the backoff again from 2
                // seconds.
                mRetryAttempt = 0;

                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_load_success", "success", "", "");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                final String tag = Logger.describeAdType(mType);
                Logger.logWarnArgs8("nf_max_lib", tag, " onAdLoadFailed: 加载失败，code :", Logger.intToString(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);

                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_load_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));

                // The counter is raised first, so the first failure waits 2 s (2000 ms) and the
                // third waits 8 s. The retry goes back through AdManager as a delayed "Load"
                // message for this key and type.
                mRetryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt))); // exponential retry delay, capped at 64s

                AdManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, delayMillis);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdDisplayed: ", ad.getAdUnitId(), " 展示了");
                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_impression", mPlaceId, "", "");
                // The revenue the SDK reports for this impression is passed to the event tracker
                // multiplied by 1000.
                AdSdk.getEventTracker().onInterstitialShow(ad.getRevenue() * 1000);
                OnSdkImpression();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                final String tag = Logger.describeAdType(mType);
                Logger.logWarnArgs8("nf_max_lib", tag, " onAdDisplayFailed: 失败，code :", Logger.intToString(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());

                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_imp_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));

                // A failed display is handled like a close: the showing flag is cleared, the
                // status goes to 3, updateCd runs and the next ad is loaded before the event is
                // reported.
                AdSdk.getInstance().setAdShowing(false);
                mAdStatus = 3;
                updateCd();
                OnSdkImpressionFailed();
                loadAd();
                AdManager.reportAdEvent(2, mType, mPlaceId, "", true, ad);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdHidden: ", ad.getAdUnitId(), " 关闭了");
                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_close", mPlaceId, "", "");
                AdManager.reportAdEvent(1, mType, mPlaceId, "", true, ad);
                // Status 3 lets showAd proceed again, and the reload below prepares the next ad as
                // soon as this one is closed.
                mAdStatus = 3;
                updateCd();
                OnSdkClose();
                loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdClicked: ", ad.getAdUnitId(), " 被点击了");
                AdReport.reportInterstitial("nf_max_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }
        };
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdManager.reportAdEvent(17, mType, mPlaceId, "", false, ad);
            }
        });
        // Load the first ad
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String placeId) {
        // Returns false while an ad is showing, when checkNewUser returns true, or when checkCd
        // fails; the arguments are not used. Only after these checks is the SDK's own readiness
        // consulted.
        if (mAdStatus == 2 || checkNewUser() || !checkCd()) {
            return false;
        }

        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd() {
        if (interstitialAd == null) {
            return;
        }

        Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " load: ");
        AdReport.reportInterstitial("nf_max_lib", "ad_load", "load", "", "");

        // canLoadAmazon is cleared on first use and never set again. Only the first load made
        // while getAmazonAdapter returns an adapter goes through it; later loads, including
        // retries, call interstitialAd.loadAd.
        if (AdManager.getInstance().getAmazonAdapter() != null && canLoadAmazon) {
            canLoadAmazon = false;
            final String unitId = AdManager.getInstance().ParaObject().getString("lib_amazon_int_unit_Id");
            if (amazonListener == null) {
                amazonListener = new AmazonInterstitialListener() {
                };
            }
            AdManager.getInstance().getAmazonAdapter().LoadInterstitial(unitId, amazonListener);
        } else {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            // A show request while an ad is already up is rejected and reported to AdManager as
            // event 2 with no ad.
            if (mAdStatus == 2) {
                NFNotification.PushData("Firebase_Data_Log", "LogNormal", "Test11");
                AdManager.reportAdEvent(2, mType, mPlaceId, "", true, null);
                NFNotification.PushData("Firebase_Data_Log", "LogNormal", "Test12");
                return;
            }

            if (!placeId.isEmpty()) {
                mPlaceId = placeId;
            }

            if (StringUtil.isNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }

            // OnAdShowing runs and status 2 is set before the SDK call, so isReady turns false at
            // once and a second showAd cannot start another ad.
            if (mActivity != null && isReady()) {
                OnAdShowing();
                mAdStatus = 2;

                AdReport.reportInterstitial("nf_max_lib", "ad_show", mPlaceId, "", "");

                // The SDK's showAd is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        interstitialAd.showAd();
                    }
                });
            } else {
                // When the ad is not ready or there is no activity, the request is reported as
                // event 2, the same as a show attempted while busy.
                NFNotification.PushData("Firebase_Data_Log", "LogNormal", "Test1");
                AdManager.reportAdEvent(2, mType, mPlaceId, "", true, null);
                NFNotification.PushData("Firebase_Data_Log", "LogNormal", "Test2");
            }
        } catch (Exception e) {
            // Any exception in the show path is logged and pushed to NFNotification instead of
            // reaching the caller.
            Logger.logError(e.getMessage());
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
            NFNotification.PushData("postCatchedException", "customize", e.getMessage());
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    private boolean canLoadAmazon = true;
    private AmazonInterstitialListener amazonListener;
}
