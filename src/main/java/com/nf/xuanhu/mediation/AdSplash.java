/*
 * Shows a splash ad in a layout added on top of the activity's content, loaded through the
 * AdManager singleton. initAd posts the view setup to the UI thread and starts the load at once;
 * the load does not wait for the view, which is needed only when showing. showAd goes on only
 * after a successful load, marks the app-wide ad state as showing and posts presentSplash, which
 * checks readiness with the SDK before renderSplash hands the container over. The close and
 * failure callbacks hide the container and clear the showing flag.
 */
package com.nf.xuanhu.mediation;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adbase.BaseAd;

import adsdk.AdLoadListener;
import adsdk.AdManager;
import adsdk.AdRequest;
import adsdk.SplashAdListener;

import analytics.AdTracker;

import com.nf.model.NFParamAd;

import runtime.AppRuntime;

import util.LogUtil;

public class AdSplash extends BaseAd {
    ViewGroup splashContainer;
    AdRequest adRequest;

    public AdSplash(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // As in the other ad types, a missing activity resets mIsInit so a later call can retry.
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        mActivity.runOnUiThread(() -> addSplashView());
        adRequest = new AdRequest.Builder().setAdId(mParamAd.Value).build();
        // requestAd runs on the calling thread right after the request is built, whereas loadAd
        // goes through startLoad on the UI thread.
        requestAd();
    }

    /**
     * Uses the status-1 path, so readiness is the SDK's own answer, not mIsLoaded.
     */
    @Override
    public boolean isReady() {
        //判断是否获取到了广告
        return isReady(1, "");
    }

    @Override
    public void loadAd() {
        // Cleared before reloading so showAd refuses to show until the new load succeeds.
        mIsLoaded = false;
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> startLoad());
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the container and request makes later startLoad calls skip loading and
        // presentSplash only clear the showing flag.
        if (splashContainer != null) {
            splashContainer.setVisibility(View.GONE);
            splashContainer = null;
        }
        if (adRequest != null) {
            AdManager.getInstance().destroyAd(mParamAd.Value);
            adRequest = null;
        }
    }

    @Override
    public void showAd(String placementId) {
        // Unlike the other ad types, a null or empty id is stored as is, with no "null"
        // substitute.
        mPlaceId = placementId;
        if (mActivity == null) {
            return;
        }
        AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_request",
                mPlaceId, "", "");
        //判断获取广告成功没有 如果没有 就直接返回
        if (!mIsLoaded) {
            LogUtil.debug("nf_xuanhu_mediation_lib", "AdSplash onAdFailed: 还没加载成功");
            // Returns without dispatching a failure, so callers hear nothing when the splash has
            // not loaded yet.
            return;
        }
        // Set before the UI post; cleared in onAdClose, onAdShowFailed, or when presentSplash
        // finds the ad not ready.
        AppRuntime.getAdState().setShowing(true);
        mActivity.runOnUiThread(() -> presentSplash());
    }

    /**
     * There is no null check on adRequest here; initAd builds it just before the call and
     * startLoad checks it.
     */
    void requestAd() {
        // 加载开屏广告
        LogUtil.debug("nf_xuanhu_mediation_lib", "loadAd Splash");
        AdManager.getInstance().loadAd(mActivity, adRequest, new AdLoadListener() {
            @Override
            public void onAdLoaded(String s) {
                mIsLoaded = true;
                // Load events use mPlaceId as it is at callback time, which may come before any
                // showAd call.
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_load_success", mPlaceId, "", "");
                notifyLoaded();
            }

            @Override
            public void onError(String s) {
                mIsLoaded = false;
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", mPlaceId, "", "");
                notifyUnavailable();
            }
        });
    }

    private void addSplashView() {
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Inflated with no parent, so the params given to addContentView decide its size: wrap
            // content, centered horizontally.
            View splashView = LayoutInflater.from(mActivity).inflate(R.layout.splash_layout, null);
            if (splashView != null) {
                mActivity.addContentView(splashView, params);
                splashContainer = mActivity.findViewById(R.id.splash_container);
                splashContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoad() {
        try {
            if (adRequest != null) {
                //广告订阅 请求加载广告
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_load", mPlaceId, "", "");
                requestAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void presentSplash() {
        try {
            if (adRequest != null && isReady()) {
                //广告订阅 上报加载事件
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_load", mPlaceId, "", "");
                splashContainer.setVisibility(View.VISIBLE);
                renderSplash();
            } else {
                // When the request is gone or the SDK reports not ready, the showing flag set in
                // showAd is cleared here.
                AppRuntime.getAdState().setShowing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread from presentSplash. Only onAdClose dispatches close code 15;
     * onAdShowFailed hides the view and clears the flag without any dispatch.
     */
    void renderSplash() {
        //调用展示开屏广告
        AdManager.getInstance().showAd(mActivity, splashContainer, mParamAd.Value, new SplashAdListener() {
            @Override
            public void onAdShow(String s, String s1, String s2) {
                AdResultDispatcher.dispatch(8, mType, mPlaceId, false);
                //广告订阅 sdk消耗了一次广告
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_impression", mPlaceId, "", "");
            }

            @Override
            public void onAdClick(String s, String s1, String s2) {
                //广告订阅 广告点击
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }

            @Override
            public void onAdClose(String s) {
                //广告订阅 关闭
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_close", mPlaceId, "", "");
                AppRuntime.getAdState().setShowing(false);
                notifyUnavailable();
                splashContainer.setVisibility(View.GONE);
                AdResultDispatcher.dispatch(15, mType, mPlaceId, false);
            }

            @Override
            public void onAdShowFailed(String s) {
                AdTracker.trackSplash("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", mPlaceId, "", "-2");
                AppRuntime.getAdState().setShowing(false);
                notifyUnavailable();
                splashContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isReady(int type, String placeId) {
        if (adRequest != null) {
            // After onDestroy every type answers false; status 1 asks the SDK, and any other type
            // reports mIsLoaded from the last load callback.
            if (type == 1) {
                return AdManager.getInstance().isAdReady(mParamAd.Value);
            }
            return mIsLoaded;
        }
        return false;
    }
}
