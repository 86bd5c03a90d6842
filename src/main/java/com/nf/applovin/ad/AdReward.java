/*
 * Wraps an AppLovin MAX rewarded ad: initAd creates it, attaches its listener and revenue
 * listener, and makes the first load. loadAd and the callbacks share mIsLoading, mIsLoaded and
 * mRetryAttempt. Each callback that ends a load or a display clears mIsLoading, so the next loadAd
 * is not blocked. After each failed load, a delayed Load message is posted, with a delay that
 * doubles from 2 up to 64 seconds. showAd plays the ad on the UI thread only when the SDK reports
 * it ready and otherwise reports a failure event. rewardGranted, set during playback, decides
 * which event the close reports.
 */
package com.nf.applovin.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;

import analytics.AdReport;

import admax.AdManager;

import java.util.concurrent.TimeUnit;

import amazon.AmazonInterstitialListener;

import sdk.AdSdk;

import app.common.Logger;
import app.common.StringUtil;

public class AdReward extends AdInterface {
    public AdReward(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
        // Starts idle so the first loadAd from initAd passes its guard.
        this.mIsLoading = false;
    }

    private MaxRewardedAd rewardedAd;
    /**
     * True once onUserRewarded fires during the current display; it is read and reset in
     * onAdHidden.
     */
    private boolean rewardGranted = false;
    private AmazonInterstitialListener amazonListener;
    /**
     * Set to false by the first loadAd that finds an Amazon adapter, so that path is taken at most
     * once. Every later load uses the MAX rewarded ad.
     */
    private boolean amazonLoadPending = true;

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        // Without an activity the init flag is undone so a later call can try again.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        try {
            rewardedAd = MaxRewardedAd.getInstance(mParamAd.Value, mActivity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                    Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdLoaded: ", ad.getAdUnitId(), "加载成功");
                    // Reset retry attempt
                    mRetryAttempt = 0;
                    // mIsLoaded records the success, but isReady asks the SDK directly.
                    mIsLoaded = true;
                    mIsLoading = false;
                    AdReport.reportReward("nf_max_lib", "ad_sdk_load_success", "success", "", "");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Logger.logWarnArgs8("nf_max_lib", Logger.describeAdType(mType), " onAdLoadFailed: 加载失败，code :", Logger.intToString(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);
                    AdReport.reportReward("nf_max_lib", "ad_sdk_load_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));
                    // Cleared first so a later loadAd passes its guard. Delay example: the fourth
                    // failure in a row gives 2^4 = 16 s, and from the sixth on it stays at 64 s.
                    mIsLoading = false;
                    mRetryAttempt++;
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                    AdManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, delayMillis);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdReport.reportReward("nf_max_lib", "ad_sdk_imp_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));
                    Logger.logWarnArgs8("nf_max_lib", Logger.describeAdType(mType), " onAdDisplayFailed: 失败，code :", Logger.intToString(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());
                    // Rewarded ad failed to display, load the next ad.
                    mIsLoading = false;
                    // loadAd needs mIsLoading to be false, as cleared just above, to request a
                    // replacement. It also clears mIsLoaded.
                    loadAd();
                    OnSdkImpressionFailed();

                    // Uses the same event code that showAd reports when no ad is ready.
                    AdManager.reportAdEvent(2, mType, mPlaceId, "", true, ad);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Logger.logWarnArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdDisplayed: ", ad.getAdUnitId(), "展示了");
                    // Passes the reported revenue times 1000, so a revenue of 0.002 arrives as
                    // 2.0.
                    AdSdk.getEventTracker().onRewardShow(ad.getRevenue() * 1000);

                    AdReport.reportReward("nf_max_lib", "ad_sdk_impression", mPlaceId, "", "");
                    OnSdkImpression();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onAdClicked: ", ad.getAdUnitId(), "被点击了");
                    AdReport.reportReward("nf_max_lib", "ad_sdk_clicked", mPlaceId, "", "");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), "AdReward onAdHidden: ", ad.getAdUnitId(), "关闭了");
                    // The close event depends on whether the reward callback came first. The flag
                    // is then cleared for the next display.
                    if (rewardGranted) {
                        AdManager.reportAdEvent(1, mType, mPlaceId, "", true, ad);
                    } else {
                        AdManager.reportAdEvent(15, mType, mPlaceId, "", true, ad);
                    }
                    AdReport.reportReward("nf_max_lib", "ad_sdk_close", mPlaceId, "", "");
                    rewardGranted = false;
                    // Cleared so the preload below is not stopped by loadAd's guard.
                    mIsLoading = false;
                    OnSdkClose();
                    loadAd();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Rewarded ad was displayed and user should receive the reward
                    rewardGranted = true;
                    Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " onUserRewarded: 发放奖励");

                    AdReport.reportReward("nf_max_lib", "ad_sdk_reward", mPlaceId, "", "");
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    // Rewarded ad video playback started.
                    Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(mType), " onRewardedVideoStarted: ", ad.getAdUnitId());
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    // Rewarded ad video playback completed.
                    Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(mType), " onRewardedVideoCompleted: ", ad.getAdUnitId());
                }
            });

            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    AdManager.reportAdEvent(17, mType, mPlaceId, "", false, ad);
                }
            });

            loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(int adType, String placeId) {
        if (rewardedAd != null) {
            // Readiness comes from the SDK rather than mIsLoaded. Both arguments are ignored, and
            // the ad is never ready before initAd creates it.
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd() {
        // A load in flight blocks new requests. Apart from the constructor, only the listener
        // callbacks clear this flag.
        if (mIsLoading) {
            return;
        }
        // Reset even when rewardedAd is null, so the object reads as not loaded until onAdLoaded.
        mIsLoaded = false;
        if (rewardedAd != null) {
            mIsLoading = true;
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " load: ");
            AdReport.reportReward("nf_max_lib", "ad_load", "load", "", "");
            // the first load goes through the Amazon loader when one is available
            if (AdManager.getInstance().getAmazonAdapter() != null && amazonLoadPending){
                // The unit id is read from AdManager's parameters, and the listener is built once
                // and reused. mIsLoading stays set on this path as well.
                amazonLoadPending = false;
                String unitId = AdManager.getInstance().ParaObject().getString("lib_amazon_int_unit_Id");
                if (amazonListener == null) {
                    amazonListener = new AmazonInterstitialListener() {};
                }
                AdManager.getInstance().getAmazonAdapter().LoadInterstitial(unitId, amazonListener);
            } else {
                rewardedAd.loadAd();
            }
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
        try {
            // The given id always replaces the stored one, and a null or empty id is stored as
            // "null" for the reports.
            this.mPlaceId = placeId;
            if (StringUtil.isNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            if (isReady(1, mPlaceId)) {
                // Both hooks and the show report run before the SDK call is posted to the UI
                // thread.
                OnAdShowingBefore();
                OnAdShowing();
                AdReport.reportReward("nf_max_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.showAd();
                    }
                });
            } else {
                // When the ad is not ready, a failure event without a MaxAd is reported and no
                // load is started here.
                AdManager.reportAdEvent(2, mType, mPlaceId, "", true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the show path is reported under its own event code and forwarded
            // through NFNotification.
            AdManager.reportAdEvent(7, mType, mPlaceId, "", true, null);
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
            NFNotification.PushData("postCatchedException", "customize", e.getMessage());
        }
    }
}
