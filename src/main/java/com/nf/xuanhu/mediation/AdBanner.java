/*
 * Loads a banner ad and shows it in a layout container chosen by screen orientation. initAd reads
 * the container size in dp, builds a request for the unit id and starts loadAd. A successful load
 * sets the loaded flag and, if a show was already requested (status 1), shows the banner at once.
 * showAd sets status 1, and once the banner is loaded and a container exists it sets status 2 and
 * fills the container on the UI thread. closeAd hides the container and reloads, and SDK close or
 * show failures also reload, so a new banner is requested after each cycle.
 */
package com.nf.xuanhu.mediation;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import adbase.BaseAd;

import adsdk.AdLoadListener;
import adsdk.AdRequest;
import adsdk.AdSdk;
import adsdk.BannerShowListener;

import analytics.EventLogger;

import com.nf.model.NFParamAd;

import utils.DisplayUtils;
import utils.LogUtils;
import utils.StringUtils;

public class AdBanner extends BaseAd {
    AdRequest adRequest;
    ViewGroup container;
    int height;
    int width;

    public AdBanner(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // mIsInit blocks repeat setup, and it is reset when there is no activity so a later call
        // can retry.
        if (!this.mIsInit) {
            this.mIsInit = true;
            if (this.mActivity == null) {
                this.mIsInit = false;
                return;
            }
            int orientation = this.mActivity.getResources().getConfiguration().orientation;
            // Any orientation other than landscape or portrait leaves container null and the size
            // at 0.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.container = this.mActivity.findViewById(com.nf.common.lib.R.id.banner_container_landscape);
                // The size comes from the container's current layout, so a container not yet laid
                // out gives 0 for both.
                this.width = DisplayUtils.pxToDp(this.mActivity, this.container.getWidth());
                this.height = DisplayUtils.pxToDp(this.mActivity, this.container.getHeight());
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.container = this.mActivity.findViewById(com.nf.common.lib.R.id.banner_container_portrait);
                this.width = DisplayUtils.pxToDp(this.mActivity, this.container.getWidth());
                this.height = DisplayUtils.pxToDp(this.mActivity, this.container.getHeight());
            }
            // mParamAd.Value is the unit id, and the same value is passed to showAd and destroyAd
            // later.
            this.adRequest = new AdRequest.Builder().setWidth(this.width).setHeight(this.height).setUnitId(this.mParamAd.Value).build();
            loadAd();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Readiness is only the loaded flag; type and placeId are ignored.
        return this.mIsLoaded;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // With no request built yet, before initAd has finished, nothing is loaded.
        if (this.adRequest != null) {
            LogUtils.debug("nf_xuanhu_mediation_lib", "loadAd Banner");
            AdSdk.getInstance().loadAd(this.mActivity, this.adRequest, new AdLoadListener() {
                @Override
                public void onLoaded(String adUnitId) {
                    EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_success", "", "", "");
                    AdBanner.this.mIsLoaded = true;
                    AdDispatcher.notifyEvent(10, AdBanner.this.mType, AdBanner.this.mPlaceId);
                    AdBanner.this.onAdLoaded();
                    // Status 1 means showAd ran before the banner had loaded, so the pending show
                    // is completed here.
                    if (AdBanner.this.mAdStatus == 1) {
                        AdBanner.this.showAd("");
                    }
                }

                @Override
                public void onError(String message) {
                    EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", "", "", "-1");
                    AdBanner.this.reloadAd();
                }
            });
        }
    }

    @Override
    public void showAd(String mPlaceId) {
        // Status 1 is set before the readiness check so a later onLoaded can finish this show.
        this.mAdStatus = 1;
        // An empty argument keeps the previous place id; if none was ever set, the literal "null"
        // is logged instead.
        if (!mPlaceId.isEmpty()) {
            this.mPlaceId = mPlaceId;
        }
        if (StringUtils.isNullOrEmpty(this.mPlaceId)) {
            this.mPlaceId = "null";
        }
        EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_request", this.mPlaceId, "", "");
        // When the banner is not loaded or there is no container, status stays 1 and nothing is
        // dispatched.
        if (isReady(1, this.mPlaceId) && this.container != null) {
            this.mAdStatus = 2;
            if (!(this.mActivity == null || this.adRequest == null)) {
                EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_show", this.mPlaceId, "", "");
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        AdBanner.this.showBannerView();
                    }
                });
            }
            AdDispatcher.notifyStatus(8, this.mType, this.mPlaceId, false);
        }
    }

    /**
     * Runs on the UI thread; it makes the container visible and passes it to the SDK with the unit
     * id.
     */
    void showBannerView() {
        this.container.setVisibility(View.VISIBLE);
        AdSdk.getInstance().showAd(this.mActivity, this.container, this.mParamAd.Value, new BannerShowListener() {
            @Override
            public void onBannerImpression(String s, String s1, String s2) {
                EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_impression", AdBanner.this.mPlaceId, "", "");
                AdDispatcher.notifyEvent(18, AdBanner.this.mType, AdBanner.this.mPlaceId);
            }

            @Override
            public void onBannerClicked(String s, String s1, String s2) {
                EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_clicked", AdBanner.this.mPlaceId, "", "");
            }

            @Override
            public void onBannerClosed(String s) {
                EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_close", AdBanner.this.mPlaceId, "", "");
                // A closed banner is replaced by starting a new load.
                AdBanner.this.reloadAd();
            }

            @Override
            public void onBannerShowFailed(String s) {
                EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", "", "", "-2");
                // A banner that fails to show is also replaced by reloading.
                AdBanner.this.reloadAd();
            }
        });
    }

    private void hideContainer() {
        // Hiding also starts loading the next banner.
        this.container.setVisibility(View.GONE);
        reloadAd();
    }

    @Override
    public void closeAd() {
        // Only a shown banner (status 2) is hidden and reported. Every call ends with status 3,
        // which stops onLoaded from completing a pending show.
        if (this.mAdStatus == 2) {
            if (!(this.mActivity == null || this.container == null || this.adRequest == null)) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        AdBanner.this.hideContainer();
                    }
                });
            }
            EventLogger.logBannerEvent("nf_xuanhu_mediation_lib", "ad_close", this.mPlaceId, "", "");
            AdDispatcher.notifyStatus(15, this.mType, this.mPlaceId, false);
        }
        this.mAdStatus = 3;
    }

    @Override
    public void onDestroy() {
        // Clearing the container and request makes later showAd and loadAd calls do nothing.
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
            this.container = null;
        }
        if (this.adRequest != null) {
            AdSdk.getInstance().destroyAd(this.mParamAd.Value);
            this.adRequest = null;
        }
    }
}
