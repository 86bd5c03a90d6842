/*
 * Loads a native ad and shows it in a positioned container sized from integer resources or by the
 * caller. initAd blocks focus for the container's children, converts the configured width and
 * height from dp to pixels and starts loadAd. The showAd overloads first move or resize the
 * container, then share the showAd(String) path, which checks readiness, sets status 2 and fills
 * the container on the UI thread. A finished load reshows when a show is pending or active. Closes
 * and show failures empty the container and reload, so the slot is refilled until closeAd sets
 * status 3.
 */
package com.nf.xuanhu.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adbase.BaseAd;

import adsdk.AdLoadListener;
import adsdk.AdRequest;
import adsdk.AdSdk;
import adsdk.AdShowListener;

import analytics.EventLogger;

import com.nf.ad.AdParam;
import com.nf.model.NFParamAd;

import utils.DisplayUtils;
import utils.IntegerResources;
import utils.LogUtils;
import utils.StringResources;
import utils.StringUtils;
import utils.ToastUtils;

public class AdNative extends BaseAd {
    AdRequest adRequest;
    ViewGroup container;
    int height;
    int posX;
    int posY;
    int width;

    public AdNative(Activity activity, NFParamAd paramAd, int type) {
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
            this.container = this.mActivity.findViewById(com.nf.common.lib.R.id.native_container);
            // Child views cannot take focus, so the ad content does not pull focus from the rest
            // of the screen.
            this.container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // native_width and native_height are in dp and become pixels for both the request and
            // later layout.
            this.width = DisplayUtils.dpToPx(this.mActivity, IntegerResources.get(R.integer.native_width));
            this.height = DisplayUtils.dpToPx(this.mActivity, IntegerResources.get(R.integer.native_height));
            LogUtils.debug("nf_xuanhu_mediation_lib", "mWidth:" + this.width + " mHeight:" + this.height);
            this.adRequest = new AdRequest.Builder().setWidth(this.width).setHeight(this.height).setUnitId(this.mParamAd.Value).build();
            loadAd();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // A native ad already on screen is not ready again; otherwise readiness is only the loaded
        // flag.
        if (this.mAdStatus == 2) {
            return false;
        }
        return this.mIsLoaded;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (this.adRequest != null) {
            LogUtils.debug("nf_xuanhu_mediation_lib", "Native loadAd");
            AdSdk.getInstance().loadAd(this.mActivity, this.adRequest, new AdLoadListener() {
                @Override
                public void onLoaded(String adUnitId) {
                    EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_success", "", "", "");
                    AdNative.this.mIsLoaded = true;
                    AdNative.this.onAdLoaded();
                    // Reshows on status 1 or 2, so a reload after close refills the slot; status 1
                    // lets that show past isReady.
                    if (AdNative.this.mAdStatus == 1 || AdNative.this.mAdStatus == 2) {
                        AdNative.this.mAdStatus = 1;
                        AdNative.this.showAd("");
                    }
                }

                @Override
                public void onError(String message) {
                    EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", "", "", "-1");
                    AdNative.this.reloadAd();
                }
            });
        }
    }

    @Override
    public void showAd(AdParam adParam) {
        // Layout is rebuilt only when the position changes, so a new size with the same x and y is
        // ignored. Positions are used as pixel margins while sizes are converted from dp, and a
        // width or height of 0 keeps the container's current value. For example, mPosX 20 and
        // mPosY 100 give left and right margins of 20 and a top margin of 100.
        if (!(this.posX == adParam.mPosX && this.posY == adParam.mPosY)) {
            this.posX = adParam.mPosX;
            this.posY = adParam.mPosY;
            this.width = DisplayUtils.dpToPx(this.mActivity, adParam.mWidth);
            this.height = DisplayUtils.dpToPx(this.mActivity, adParam.mHeight);
            ViewGroup.MarginLayoutParams userParams = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
            userParams.leftMargin = this.posX;
            userParams.rightMargin = this.posX;
            userParams.topMargin = this.posY;
            if (this.width != 0) {
                userParams.width = this.width;
            }
            if (this.height != 0) {
                userParams.height = this.height;
            }
            this.container.setLayoutParams(userParams);
        }
        showAd(adParam.mCpPlaceId);
    }

    @Override
    public void showAd(String placeId, int x, int y) {
        if (!(this.posX == x && this.posY == y)) {
            this.posX = x;
            this.posY = y;
            // Replaces the params with new RelativeLayout params using the stored pixel size, and
            // sets only the left and top margins, unlike the AdParam overload.
            RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(this.width, this.height);
            userParams.leftMargin = this.posX;
            userParams.topMargin = this.posY;
            this.container.setLayoutParams(userParams);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String mPlaceId) {
        try {
            // Status 1 is set first so that, if the ad is not yet loaded, onLoaded shows it once
            // loading finishes. A native ad already showing keeps 2, so isReady rejects it.
            if (this.mAdStatus != 2) {
                this.mAdStatus = 1;
            }
            if (!mPlaceId.isEmpty()) {
                this.mPlaceId = mPlaceId;
            }
            if (StringUtils.isNullOrEmpty(this.mPlaceId)) {
                this.mPlaceId = "null";
            }
            EventLogger.logNativeEvent("nf_xuanhu_mediation_lib", "ad_request", this.mPlaceId, "", "");
            // When the ad is not yet loaded, status 1 is kept after the failure report, so
            // onLoaded can still show the ad later.
            if (!isReady(1, this.mPlaceId) || this.container == null) {
                onShowFailed();
                return;
            }
            // Status 2 is set before the UI-thread post, so repeated calls are refused by isReady
            // while the view is being filled.
            this.mAdStatus = 2;
            EventLogger.logNativeEvent("nf_xuanhu_mediation_lib", "ad_show", this.mPlaceId, "", "");
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    AdNative.this.startShowingAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onShowFailed();
        }
    }

    private void startShowingAd() {
        LogUtils.debug("nf_xuanhu_mediation_lib", "Native 开始展示广告");
        showNativeView();
    }

    /**
     * Reports the failed show to the dispatcher without changing status; a toast is added only
     * when debug logging is on.
     */
    private void onShowFailed() {
        AdDispatcher.notifyStatus(2, this.mType, this.mPlaceId, true);
        if (LogUtils.isDebug()) {
            ToastUtils.show(this.mActivity, StringResources.get(com.nf.common.lib.R.string.ad_show_failed));
        }
    }

    void showNativeView() {
        this.container.setVisibility(View.VISIBLE);
        AdSdk.getInstance().showAd(this.mActivity, this.container, this.mParamAd.Value, new AdShowListener() {
            @Override
            public void onAdImpression(String s, String s1, String s2) {
                EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_sdk_impression", AdNative.this.mPlaceId, "", "");
            }

            @Override
            public void onAdClicked(String s, String s1, String s2) {
                EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_sdk_clicked", AdNative.this.mPlaceId, "", "");
            }

            @Override
            public void onAdRewarded(String s, String s1, String s2) {
            }

            @Override
            public void onAdClosed(String s) {
                // An SDK close empties the container but leaves status 2, so the onLoaded that
                // follows the reload shows a new ad in the same slot.
                EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_close", AdNative.this.mPlaceId, "", "");
                AdNative.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        removeAndHide();
                    }
                });
            }

            // Called only through runOnUiThread because it changes views.
            private void removeAndHide() {
                AdNative.this.container.removeAllViews();
                AdNative.this.container.setVisibility(View.GONE);
                AdNative.this.reloadAd();
            }

            @Override
            public void onAdShowFailed(String s) {
                EventLogger.logNativeSdkEvent("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", AdNative.this.mPlaceId, "", "-2");
                // The show stays requested for the reload, and the empty slot is hidden meanwhile.
                AdNative.this.mAdStatus = 1;
                AdNative.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        removeAndHide();
                    }
                });
            }
        });
    }

    @Override
    public void closeAd() {
        // Only a shown ad is removed and reported; status 3 afterwards stops onLoaded from
        // reshowing after the reload started in removeNativeView.
        if (this.mAdStatus == 2) {
            if (!(this.mActivity == null || this.container == null || this.adRequest == null)) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        AdNative.this.removeNativeView();
                    }
                });
            }
            EventLogger.logNativeEvent("nf_xuanhu_mediation_lib", "ad_close", this.mPlaceId, "", "");
            AdDispatcher.notifyStatus(15, this.mType, this.mPlaceId, false);
        }
        this.mAdStatus = 3;
    }

    private void removeNativeView() {
        this.container.removeAllViews();
        this.container.setVisibility(View.GONE);
        reloadAd();
    }

    @Override
    public void onDestroy() {
        // Destroys the SDK ad for this unit; the container is left as it is, and a null request
        // makes later loads do nothing.
        if (this.adRequest != null) {
            AdSdk.getInstance().destroyAd(this.mParamAd.Value);
            this.adRequest = null;
        }
    }
}
