/*
 * Shows a native banner ad inside a container view taken from the hosting activity, loading it
 * through the AdManager singleton and reporting each step to AdTracker and AdResultDispatcher.
 * initAd must run first: it finds the container, builds the request and starts the load, and
 * loadAd does nothing until that request exists. The shared mAdStatus field links the calls:
 * showAd sets 1 when a show is wanted and 2 once the banner is displayed, closeAd sets 3, and
 * onAdLoaded replays a show still at 1 or 2. View changes are posted to the UI thread through
 * runOnUiThread.
 */
package com.nf.xuanhu.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adbase.BaseAd;

import adsdk.AdLoadListener;
import adsdk.AdManager;
import adsdk.AdRequest;
import adsdk.AdShowListener;

import analytics.AdTracker;

import com.nf.common.lib.R;
import com.nf.model.NFParamAd;

import util.LogUtil;
import util.ResUtil;
import util.TextUtil;
import util.ToastUtil;

public class AdNativeBanner extends BaseAd {
    private ViewGroup bannerContainer;
    AdRequest adRequest;
    int width;
    int height;

    public AdNativeBanner(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // mIsInit is set before any work so a second call returns at once. It is reset only when
        // there is no activity, so a later call can retry, while an exception in the try block
        // leaves it set.
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        try {
            //获取banner广告容器
            if (mType == 9) {
                // mType 9 selects the native banner slot and any other type uses the regular
                // banner container; if the id is missing, findViewById gives null and the next
                // line throws into the catch, so no request is built.
                bannerContainer = mActivity.findViewById(R.id.native_banner_container);
            } else {
                bannerContainer = mActivity.findViewById(R.id.banner_container);
            }
            bannerContainer.setVisibility(View.GONE);
            // Blocking descendant focus keeps the SDK's ad views from taking focus.
            this.bannerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            //获取广告宽度
            width = bannerContainer.getWidth();
            // 获取广告高度暂时写死
            height = 80;
            LogUtil.debugValues("nf_xuanhu_mediation_lib", "mWidth:" + width, " mHeight:" + height);
            // adRequest is only built here; loadAd does nothing until this succeeds, and onDestroy
            // uses it to tell whether SDK resources exist.
            adRequest = new AdRequest.Builder().setWidth(width)
                    .setHeight(height).setAdId(mParamAd.Value).build();
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arguments are ignored; the answer depends only on mAdStatus and on mIsLoaded, which
     * onAdLoaded sets.
     */
    @Override
    public boolean isReady(int adStatus, String placementId) {
        //先判断我这个广告是不是在展示
        boolean currentAd = mAdStatus == 2;
        if (currentAd) {
            return false;
        }
        //不管是什么状态 先判断我是不是准备好了
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (adRequest != null) {
            LogUtil.debug("nf_xuanhu_mediation_lib", "NativeBanner loadAd");
            // 调用原生横幅广告
            AdManager.getInstance().loadAd(mActivity, adRequest, new AdLoadListener() {
                @Override
                public void onError(String s) {
                    // 统计加载失败
                    AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", "", "", "-1");
                    notifyUnavailable();
                }

                @Override
                public void onAdLoaded(String s) {
                    AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_sdk_load_success", "", "", "");
                    mIsLoaded = true;
                    notifyLoaded();
                    //判断是不是调用的时机过早 如果展示请求早于加载成功 在此处补上展示
                    if (mAdStatus == 1 || mAdStatus == 2) {
                        // Example: showAd called before the load ends leaves status 1 and reports
                        // a failure; when the load then succeeds, the status is still 1, so the
                        // show is replayed here. A status of 2 is lowered to 1 first because
                        // isReady rejects 2. The empty placement id keeps the earlier mPlaceId.
                        mAdStatus = 1;
                        showAd("");
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (adRequest != null) {
            //调用一下销毁SDK内部的资源
            AdManager.getInstance().destroyAd(mParamAd.Value);
            // Clearing adRequest makes repeated destroy calls do nothing and stops later loads.
            adRequest = null;
        }
    }

    @Override
    public void closeAd() {
        // Only a displayed banner is hidden and reported closed with code 15. In every case the
        // status ends at 3, which also cancels a pending show, because onAdLoaded replays only
        // status 1 or 2.
        if (mAdStatus == 2) {
            //关闭我调用activity的广告view
            if (mActivity != null && bannerContainer != null && adRequest != null) {
                // A null adRequest means onDestroy already ran, so the container is left alone.
                mActivity.runOnUiThread(() -> hideBanner());
            }
            //广告订阅 关闭
            AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_close", mPlaceId, "", "");
            //发送关闭的通知
            AdResultDispatcher.dispatch(15, mType, mPlaceId, false);
        }
        mAdStatus = 3;
    }

    @Override
    public void showAd(String placementId) {
        try {
            //调整我的状态 (a banner already showing keeps 2, so isReady rejects it)
            if (mAdStatus != 2) {
                mAdStatus = 1;
            }
            // A null placementId throws here and the catch reports a show failure; an empty one
            // keeps the previous mPlaceId, and with none at all the literal "null" is tracked.
            if (!placementId.isEmpty()) {
                mPlaceId = placementId;
            }
            if (TextUtil.isEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            // 广告订阅 请求显示广告
            AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_request", mPlaceId, "", "");
            // 判断是不是可以显示
            if (isReady(1, mPlaceId) && bannerContainer != null) {
                mAdStatus = 2;
                //广告订阅 展示广告
                AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> displayBanner());
            } else {
                reportShowFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportShowFailure();
        }
    }

    /**
     * Backs closeAd; the listener's hideContainer repeats these steps for closes that come from
     * the SDK.
     */
    private void hideBanner() {
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.GONE);
        notifyUnavailable();
    }

    private void displayBanner() {
        LogUtil.debug("nf_xuanhu_mediation_lib", "NativeBanner 开始展示广告");
        renderBanner();
    }

    /**
     * Dispatches code 2 with the final flag true; the toast appears only in debug mode, so release
     * users see no message.
     */
    private void reportShowFailure() {
        //上报展示失败的回调
        AdResultDispatcher.dispatch(2, mType, mPlaceId, true);
        if (LogUtil.isDebug()) {
            ToastUtil.show(mActivity, ResUtil.getString(R.string.banner_not_ready));
        }
    }

    /**
     * Runs on the UI thread from displayBanner, and the container is made visible before the SDK
     * renders into it. Unlike closeAd, the listener's close and failure paths hide the view
     * without dispatching code 15.
     */
    void renderBanner() {
        bannerContainer.setVisibility(View.VISIBLE);
        // 展示原生横幅广告
        AdManager.getInstance().showAd(mActivity, bannerContainer, mParamAd.Value, new AdShowListener() {
            private void hideContainer() {
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                notifyUnavailable();
            }

            @Override
            public void onAdShow(String s, String s1, String s2) {
                AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_sdk_impression", mPlaceId, "", "");
            }

            @Override
            public void onAdClick(String s, String s1, String s2) {
                AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }

            @Override
            public void onAdClose(String s) {
                AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_close", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> hideContainer());
            }

            @Override
            public void onAdShowFailed(String s) {
                AdTracker.trackNativeBanner("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", mPlaceId, "", "-2");
                // The show stays requested for the next load; the empty slot is hidden.
                mAdStatus = 1;
                mActivity.runOnUiThread(() -> hideContainer());
            }

            @Override
            public void onReward(String s, String s1, String s2) {}
        });
    }
}
