/*
 * Plays a rewarded video ad in a container from the hosting activity, loaded through the AdManager
 * singleton. initAd builds the request and starts the load; showAd checks readiness, marks the
 * app-wide ad state as showing and posts playRewardVideo to the UI thread. The rewarded flag
 * carries state between SDK callbacks: onReward sets it, and onAdClose reads it to choose result
 * code 1 or 4, then clears it. The showing flag set in showAd is cleared on close or on show
 * failure.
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

import runtime.AppRuntime;

import util.LogUtil;
import util.ResUtil;
import util.TextUtil;
import util.ToastUtil;

public class AdReward extends BaseAd {
    ViewGroup rewardContainer;
    AdRequest adRequest;
    private boolean rewarded = false;

    public AdReward(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        // findViewById gives null if the layout has no reward_container, and showAd then reports a
        // failure on every call.
        rewardContainer = mActivity.findViewById(R.id.reward_container);
        adRequest = new AdRequest.Builder().setAdId(mParamAd.Value).build();
        loadAd();
    }

    @Override
    public boolean isReady(int adStatus, String placementId) {
        boolean isReady = false;
        // Status 1 asks the SDK directly and notifies listeners when nothing is ready; any other
        // status tracks an ad_check and answers from getCacheCount instead, without querying the
        // SDK.
        if (adStatus == 1) {
            if (adRequest != null) {
                isReady = AdManager.getInstance().isAdReady(mParamAd.Value);
                LogUtil.debugValues("nf_xuanhu_mediation_lib", "Reward isReady =", LogUtil.boolText(isReady));
                if (!isReady) {
                    notifyUnavailable();
                }
            }
        } else {
            //广告订阅 查询广告结果
            AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_check", mPlaceId, "", "");
            isReady = getCacheCount() > 0;
        }
        return isReady;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (adRequest != null) {
            LogUtil.debug("nf_xuanhu_mediation_lib", "Reward loadAd");
            AdManager.getInstance().loadAd(mActivity, adRequest, new AdLoadListener() {
                @Override
                public void onError(String s) {
                    // 统计加载失败
                    AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_load_fail", "", "", "-1");
                    notifyUnavailable();
                }

                // Unlike the banner, mIsLoaded is not set here; readiness comes only from the SDK
                // query or the cache count.
                @Override
                public void onAdLoaded(String s) {
                    AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_load_success", "", "", "");
                    notifyLoaded();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (adRequest != null) {
            //调用一下销毁SDK内部的资源
            AdManager.getInstance().destroyAd(mParamAd.Value);
            adRequest = null;
        }
    }

    @Override
    public void showAd(String placementId) {
        try {
            // The id is replaced on every call, so an empty one becomes the literal "null" rather
            // than keeping the last id.
            mPlaceId = placementId;
            if (TextUtil.isEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            // 广告订阅 请求显示广告
            AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_request", mPlaceId, "", "");
            // The checks short-circuit, so the SDK is queried only when activity, container and
            // request all exist; a failed query also fires notifyUnavailable inside isReady.
            if (mActivity == null || rewardContainer == null
                    || adRequest == null || !isReady(1, mPlaceId)) {
                LogUtil.warn("nf_xuanhu_mediation_lib", "Reward showAd  广告还没缓存好");
                reportFailure(LogUtil.isDebug());
                return;
            }
            // Set before the UI post so the app sees an ad in progress at once; onAdClose and
            // onAdShowFailed clear it.
            AppRuntime.getAdState().setShowing(true);
            //广告订阅 展示广告
            AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_show", mPlaceId, "", "");
            mActivity.runOnUiThread(() -> playRewardVideo());
        } catch (Exception e) {
            LogUtil.warn("nf_xuanhu_mediation_lib", "Reward showAd  报错" + e.getMessage());
            e.printStackTrace();
            reportFailure(LogUtil.isDebug());
        }
    }

    private void reportFailure(boolean showToast) {
        AdResultDispatcher.dispatch(2, mType, mPlaceId, true);
        if (showToast) {
            ToastUtil.show(mActivity, ResUtil.getString(R.string.reward_not_ready));
        }
    }

    void playRewardVideo() {
        rewardContainer.setVisibility(View.VISIBLE);
        AdManager.getInstance().showAd(mActivity, rewardContainer, mParamAd.Value, new AdShowListener() {
            @Override
            public void onAdShow(String s, String s1, String s2) {
                // An impression starts the app's ad session, which onAdClose finishes, and
                // dispatches code 8 with the final flag false.
                AppRuntime.getAdSession().start();
                AdResultDispatcher.dispatch(8, mType, mPlaceId, false);
                AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_impression", "", "", "");
            }

            @Override
            public void onAdClick(String s, String s1, String s2) {
                AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_clicked", "", "", "");
            }

            @Override
            public void onAdClose(String s) {
                removeCacheCount(s);
                // 拿到奖励时上报1 否则上报4
                int result = rewarded ? 1 : 4;
                AdResultDispatcher.dispatch(result, mType, mPlaceId, true);
                AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_close", "", "", "");
                // Cleared after the dispatch so the next video starts unrewarded; for example,
                // onReward then close reports 1, while a close without onReward reports 4.
                rewarded = false;
                AppRuntime.getAdSession().finish();
                AppRuntime.getAdState().setShowing(false);
                rewardContainer.setVisibility(View.GONE);
                notifyUnavailable();
            }

            @Override
            public void onReward(String s, String s1, String s2) {
                rewarded = true;
                AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_reward", "", "", "-2");
            }

            @Override
            public void onAdShowFailed(String s) {
                try {
                    removeCacheCount(s);
                    // Passing false skips the toast inside this callback while still dispatching
                    // code 2.
                    reportFailure(false);
                    AppRuntime.getAdState().setShowing(false);
                    rewardContainer.setVisibility(View.GONE);
                    notifyUnavailable();
                } catch (Error e) {
                    LogUtil.warn("nf_xuanhu_mediation_lib", "AdReward onAdVideoError " + e.getMessage());
                }
                // Runs after the try block even when an Error was caught there.
                AdTracker.trackReward("nf_xuanhu_mediation_lib", "ad_sdk_imp_fail", "", "", "-2");
            }
        });
    }
}
