/*
 * Loads an AppLovin MAX native ad into a small banner container and keeps swapping in fresh ads.
 * initAd builds the loader, wires the load, click and revenue callbacks, sizes the container
 * chosen by mType, and then starts the first load. showAd and onNativeAdLoaded meet through
 * mAdStatus. A show request that arrives before the load finishes is served from the load
 * callback, and each successful show posts a delayed "Load" message through scheduleLoad.
 * loadState and mIsLoading are shared with the callbacks and decide whether loadAd really reloads
 * or keeps the current view. After each failed load, a retry is posted with a delay that doubles
 * up to 64 seconds.
 */
package com.nf.applovin.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.nf.ad.AdConfigData;
import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.common.lib.R;
import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;

import analytics.AdReport;

import admax.AdManager;

import java.util.concurrent.TimeUnit;

import sdk.AdSdk;

import app.common.VibratorUtil;
import app.common.Logger;
import app.common.StringUtil;
import app.common.AppInfoUtil;

public class AdNativeBanner extends AdInterface {

    public AdNativeBanner(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private MaxNativeAdView nativeAdView;
    /**
     * Load phase shared by loadAd, showAd and the failure callback: 0 once a load has started, 2
     * initially and after a show, 4 after a failed load. loadAd reloads only in states 2 or 4, or
     * while no view is held.
     */
    private int loadState = 2;
    /**
     * Parent view for the ad view, looked up in initAd. While it is null, loadAd and showAd return
     * early.
     */
    ViewGroup bannerContainer;

    private void scheduleLoad(long delay) {
        // Returns while mIsLoading is set, so only one delayed Load message is posted at a time.
        if (mIsLoading) {
            return;
        }

        long time = delay;
        // A zero delay comes from showAd. With no ad object or no config, it backs off 2^min(6,
        // attempt) seconds: the first miss gives 2000 ms, the sixth and later give 64000 ms. A
        // config with RefreshTime 30 gives 30000 ms.
        if (time == 0) {
            // a config without a refresh time keeps this default
            time = 3 * 60 * 1000L;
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
                }
            }
        }
        // Set before posting, so later calls stop at the guard above until a load callback or a
        // skipped loadAd clears the flag.
        mIsLoading = true;
        AdManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, time);
    }


    @Override
    public void initAd() {
        // mIsInit is set before the work and cleared again when there is no activity, so a later
        // call can retry the setup.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        nativeAdLoader = new MaxNativeAdLoader(mParamAd.Value, mActivity);
        MaxNativeAdListener maxNativeAdListener = new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(@NonNull MaxAd ad) {
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onNativeAdClicked: ", ad.getAdUnitId(), " 点击");
                AdReport.reportNativeBanner("nf_max_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }

            @Override
            public void onNativeAdExpired(@NonNull MaxAd ad) {
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onNativeAdExpired: ", ad.getAdUnitId(), "到期");

            }

            @Override
            public void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                Logger.logWarnArgs6("nf_max_lib", Logger.describeAdType(mType), " onNativeAdLoadFailed : code ", Logger.intToString(error.getCode()), ",Message:", error.getMessage());
                AdReport.reportNativeBanner("nf_max_lib", "ad_sdk_load_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));
                // Marks the failure so the next loadAd skips its keep-current-view check and
                // reloads even while an old view is held.
                loadState = 4;
                // Cleared before scheduleLoad, whose guard would otherwise drop the retry. The
                // nonzero delay skips the config lookup; for example, the third failure in a row
                // gives 2^3 = 8 seconds.
                mIsLoading = false;

                mRetryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

                scheduleLoad(delayMillis);
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, @NonNull MaxAd ad) {
                Logger.logDebugArgs5("nf_max_lib", Logger.describeAdType(mType), " onNativeAdLoaded: ", ad.getAdUnitId(), "加载成功");
                AdReport.reportNativeBanner("nf_max_lib", "ad_sdk_load_success", "success", "", "");
                // The previous ad is released through the loader before the new one is stored in
                // the single nativeAd field.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                    nativeAd = null;
                }
                mIsLoading = false;
                // A success ends the backoff sequence, so the next failure starts again at 2
                // seconds.
                mRetryAttempt = 0;
                nativeAd = ad;
                nativeAdView = maxNativeAdView;
                if (nativeAdView == null) {
                    Logger.logErrorTagged("nf_max_lib", Logger.describeAdType(mType) + " 原生横幅的场景后台配置错误，应该选择small");
                }

                // Now that ad is loaded, show it
                mIsLoaded = true;
                // mAdStatus 1 means showAd was called before the load finished, 2 that this is the
                // refresh of a shown banner. Showing now completes that request.
                if (mAdStatus == 1 || mAdStatus == 2) { // 展示请求早于加载完成，直接显示广告
                    // Set back to 1 because showAd returns at once while mAdStatus is 2. The empty
                    // place id keeps the stored mPlaceId.
                    mAdStatus = 1;
                    showAd("");
                }
            }
        };
        nativeAdLoader.setNativeAdListener(maxNativeAdListener);
        MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdManager.reportAdEvent(17, mType, mPlaceId, "", false, ad);
            }
        };
        nativeAdLoader.setRevenueListener(revenueListener);

        if (mType == 8) {
            bannerContainer = mActivity.findViewById(R.id.native_banner_layout);
        } else {
            bannerContainer = mActivity.findViewById(R.id.banner_layout);
        }

        // height from an integer resource, converted from dp to px
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        params.height = VibratorUtil.dpToPx(mActivity,
                AppInfoUtil.getIntegerResource(com.nf.applovin_max_2_lib.R.integer.native_banner_height));

        loadAd();
    }

    @Override
    public boolean isReady(int adType, String placeId) {
        // Only the loaded flag counts; the type and place id arguments are ignored.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        // Keeps the current view without a new request when a view is held and the last step was a
        // started load rather than a show or a failure. mIsLoading is cleared so a later
        // scheduleLoad is not blocked.
        if (loadState != 4) {
            if (nativeAdView != null && loadState != 2) {
                Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " loadAd: 不用重新加载");
                mIsLoading = false;
                return;
            }
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " loadAd:" + loadState);
        }

        // Without an activity or a container nothing is requested, and loadState keeps its old
        // value.
        if (mActivity == null || bannerContainer == null) {
            return;
        }
        loadState = 0;

        Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(mType), " loadAd:");
        AdReport.reportNativeBanner("nf_max_lib", "ad_load", "load", "", "");
        // Destroys the held ad and hides the container before requesting, so the banner stays
        // hidden until the new ad is loaded and shown.
        onDestroy();
        nativeAdLoader.loadAd();
    }

    @Override
    public void onDestroy() {
        // Releases the ad through the loader and hides the container. Dropping the view reference
        // makes loadAd's keep check and showAd both see no view.
        if (nativeAd != null) {
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);
        nativeAdView = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showAd(String placeId) {
        // A banner already on screen ignores further show requests until closeAd or the load
        // callback changes mAdStatus.
        if (mAdStatus == 2) {
            return;
        }
        // An empty id keeps the previous place id, which is what the load callback relies on when
        // it calls showAd("").
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (StringUtil.isNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        // Records the request. If the ad is not loaded yet, this returns, and onNativeAdLoaded
        // later sees status 1 and calls showAd again.
        mAdStatus = 1;

        if (mIsLoaded) {
            mAdStatus = 2;
            // loadState 2 lets the next loadAd replace this view instead of keeping it.
            loadState = 2;
        } else { // 第三方还未回调
            return;
        }

        if (mActivity == null || bannerContainer == null || nativeAdView == null) {
            return;
        }
        AdReport.reportNativeBanner("nf_max_lib", "ad_show", mPlaceId, "", "");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the UI thread, since onDestroy can clear the view between
                    // posting and running.
                    if (bannerContainer == null || nativeAdView == null) {
                        return;
                    }
                    // Old children are removed first so the container holds a single ad view.
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.VISIBLE);
                    // Add ad view to view.
                    bannerContainer.addView(nativeAdView);
                    // Each shown banner posts the next Load, timed by the configured refresh time
                    // or the three-minute default.
                    scheduleLoad( 0);
                } catch (Exception e) {
                    NFNotification.PushData("Firebase_Data_Log", "LogException", e);
                    NFNotification.PushData("postCatchedException", "customize", e.getMessage());
                }

            }
        });


    }

    @Override
    public void closeAd() {
        // Only a showing banner is cleared and reported. Status 3 is set in every case, so a later
        // load callback does not show the ad.
        if (mAdStatus == 2) {
            if (bannerContainer != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                                bannerContainer.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
                            NFNotification.PushData("postCatchedException", "customize", e.getMessage());
                        }

                    }
                });
            }
            AdReport.reportNativeBanner("nf_max_lib", "ad_close", mPlaceId, "", "");
        }
        mAdStatus = 3;
    }
}
