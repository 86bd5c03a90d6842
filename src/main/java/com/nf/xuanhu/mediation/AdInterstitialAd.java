/*
 * Loads full-screen interstitial ads and shows them in a container that stays hidden between
 * shows. initAd builds a request for the unit id and starts loadAd, and each successful load adds
 * to a cache count under the loaded unit id. showAd checks readiness, sets the shared ad-showing
 * flag and status 2, then shows the ad on the UI thread. The SDK's close and show-failed callbacks
 * remove the cache entry, clear the showing flag, call updateCd, hide the container and reload, so
 * the next ad starts loading after each show the SDK handles.
 */
package com.nf.xuanhu.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adbase.BaseAd;

import adsdk.AdLoadListener;
import adsdk.AdRequest;
import adsdk.AdSdk;
import adsdk.AdShowListener;

import analytics.EventLogger;

import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;

import platform.ServiceLocator;

import utils.LogUtils;
import utils.StringResources;
import utils.StringUtils;
import utils.ToastUtils;

public class AdInterstitialAd extends BaseAd {
    AdRequest adRequest;
    ViewGroup container;

    public AdInterstitialAd(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (!this.mIsInit) {
            this.mIsInit = true;
            if (this.mActivity == null) {
                this.mIsInit = false;
                return;
            }
            this.container = this.mActivity.findViewById(com.nf.common.lib.R.id.interstitial_container);
            // The container stays hidden until an ad is actually shown.
            this.container.setVisibility(View.GONE);
            this.adRequest = new AdRequest.Builder().setUnitId(this.mParamAd.Value).build();
            loadAd();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Refused while status is 2, when checkNewUser reports true or when checkCd reports false.
        if (this.mAdStatus == 2 || checkNewUser() || !checkCd()) {
            LogUtils.debug("nf_xuanhu_mediation_lib", "Interstitial isReady = (mAdStatus Ad_Show or new user or checkCd)");
            return false;
        }
        // Also refused before initAd, for any status other than 0, and while the shared flag says
        // another ad is on screen.
        if (this.adRequest == null || this.mAdStatus != 0 || ServiceLocator.getAdState().isAdShowing()) {
            return false;
        }
        // Type 1 asks the SDK directly and starts a reload when it has nothing loaded. Other types
        // log an ad_check event and rely on the cache count kept by the load, close and failure
        // callbacks.
        if (type == 1) {
            boolean isReady = AdSdk.getInstance().isReady(this.mParamAd.Value);
            LogUtils.debugJoin("nf_xuanhu_mediation_lib", "Interstitial isReady =", LogUtils.toText(isReady));
            if (!isReady) {
                reloadAd();
            }
            return isReady;
        }
        EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_check", this.mPlaceId, "", "");
        if (getCacheCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (this.adRequest != null) {
            LogUtils.debug("nf_xuanhu_mediation_lib", "Interstitial loadAd");
            AdSdk.getInstance().loadAd(this.mActivity, this.adRequest, new AdLoadListener() {
                @Override
                public void onLoaded(String adUnitId) {
                    EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_success", "", "", "");
                    // A load success is recorded in the cache count under the unit id that loaded.
                    AdInterstitialAd.this.addCacheCount(adUnitId);
                    AdInterstitialAd.this.onAdLoaded();
                }

                @Override
                public void onError(String message) {
                    EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", "", "", "");
                    // A failed load is retried through reloadAd.
                    AdInterstitialAd.this.reloadAd();
                }
            });
        }
    }

    @Override
    public void showAd(String mPlaceId) {
        if (!mPlaceId.isEmpty()) {
            this.mPlaceId = mPlaceId;
        }
        if (StringUtils.isNullOrEmpty(this.mPlaceId)) {
            this.mPlaceId = "null";
        }
        try {
            // A second showAd while one ad is visible fails at once instead of stacking ads.
            if (this.mAdStatus == 2) {
                LogUtils.debug("nf_xuanhu_mediation_lib", "Interstitial showAd 广告展示中");
                onShowFailed();
                return;
            }
            EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_request", this.mPlaceId, "", "");
            // isReady(1, ...) asks the SDK, so this path also starts a reload when nothing is
            // loaded.
            if (this.mActivity == null || this.container == null || this.adRequest == null || !isReady(1, this.mPlaceId)) {
                LogUtils.debug("nf_xuanhu_mediation_lib", "Interstitial showAd 广告还没缓存完成");
                onShowFailed();
                return;
            }
            // The shared flag is set before showing so isReady rejects further requests until a
            // close or failure callback clears it.
            ServiceLocator.getAdState().setAdShowing(true);
            if (LogUtils.isDebug()) {
                ToastUtils.show(this.mActivity, StringResources.get(com.nf.common.lib.R.string.ad_showing));
            }
            this.mAdStatus = 2;
            EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_show", this.mPlaceId, "", "");
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    AdInterstitialAd.this.showInterstitialView();
                }
            });
        } catch (Exception e) {
            // Any exception is reported through the postCatchedException notification and then
            // treated as a failed show.
            LogUtils.error("nf_xuanhu_mediation_lib", "Interstitial showAd " + e.getMessage());
            NFNotification.Push("postCatchedException", "customize", e.getMessage());
            onShowFailed();
        }
    }

    void showInterstitialView() {
        this.container.setVisibility(View.VISIBLE);
        AdSdk.getInstance().showAd(this.mActivity, this.container, this.mParamAd.Value, new AdShowListener() {
            @Override
            public void onAdImpression(String s, String s1, String s2) {
                ServiceLocator.getAdTracker().recordImpression();
                EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_impression", AdInterstitialAd.this.mPlaceId, "", "");
            }

            @Override
            public void onAdRewarded(String s, String s1, String s2) {
            }

            @Override
            public void onAdClicked(String s, String s1, String s2) {
                EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_clicked", AdInterstitialAd.this.mPlaceId, "", "");
            }

            @Override
            public void onAdClosed(String s) {
                // The close undoes the show: cache entry removed, status notice sent now and a
                // Status message queued for 2000 ms later, showing flag cleared, updateCd called,
                // container hidden, and a new load started.
                AdInterstitialAd.this.removeCacheCount(s);
                EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_close", AdInterstitialAd.this.mPlaceId, "", "");
                AdDispatcher.notifyStatus(15, AdInterstitialAd.this.mType, AdInterstitialAd.this.mPlaceId, true);
                AdDispatcher.getInstance().SendMessageDelayed(AdInterstitialAd.this.mMapKey, "Status", AdInterstitialAd.this.mType, 2000L);
                ServiceLocator.getAdState().setAdShowing(false);
                ServiceLocator.getAdTracker().recordClose();
                AdInterstitialAd.this.updateCd();
                AdInterstitialAd.this.OnSDKClose();
                AdInterstitialAd.this.container.setVisibility(View.GONE);
                AdInterstitialAd.this.reloadAd();
            }

            @Override
            public void onAdShowFailed(String s) {
                // A failed show follows the close path but reports through onShowFailed instead of
                // the close notices, and sends no delayed message.
                AdInterstitialAd.this.removeCacheCount(s);
                AdInterstitialAd.this.onShowFailed();
                EventLogger.logInterstitialEvent("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", AdInterstitialAd.this.mPlaceId, "", "-2");
                ServiceLocator.getAdState().setAdShowing(false);
                AdInterstitialAd.this.updateCd();
                AdInterstitialAd.this.OnSDKClose();
                AdInterstitialAd.this.container.setVisibility(View.GONE);
                AdInterstitialAd.this.reloadAd();
            }
        });
    }

    private void onShowFailed() {
        // Reports the failed show to the dispatcher; a toast is added only when debug logging is
        // on.
        AdDispatcher.notifyStatus(2, this.mType, this.mPlaceId, true);
        if (LogUtils.isDebug()) {
            ToastUtils.show(this.mActivity, StringResources.get(com.nf.common.lib.R.string.ad_show_failed));
        }
    }

    @Override
    public void onDestroy() {
        // Only the SDK ad is destroyed, and a null request then makes loadAd do nothing.
        if (this.adRequest != null) {
            AdSdk.getInstance().destroyAd(this.mParamAd.Value);
            this.adRequest = null;
        }
    }
}
