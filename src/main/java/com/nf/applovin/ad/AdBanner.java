/*
 * Shows an AppLovin MAX banner inside a container view from the activity layout and reports each
 * load, show and close step through AdReport. initAd creates the MaxAdView, wires its listeners,
 * places it hidden in the container and starts the first load. showAd and closeAd then toggle
 * visibility and auto refresh on the UI thread. The load callback and showAd share mAdStatus: 1
 * means a show was requested, 2 means shown and 3 means closed. A show requested before the ad has
 * loaded is therefore completed from onAdLoaded.
 */
package com.nf.applovin.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.nf.ad.AdInterface;
import com.nf.common.lib.R;
import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;

import admax.AdManager;

import amazon.AmazonInterstitialListener;

import analytics.AdReport;

import app.common.AppInfoUtil;
import app.common.Logger;
import app.common.StringUtil;

public class AdBanner extends AdInterface {


    // Container the banner view is added to
    ViewGroup container;
    // The main ad view
    MaxAdView adView;

    public AdBanner(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }

        // The flag is set before the activity check and reset when that check fails. A call made
        // without an activity can then be retried, while a second call after success does nothing.
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }


        adView = new MaxAdView(mParamAd.Value, mActivity);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdLoaded: ", ad.getAdUnitId(), " 加载成功");

                mIsLoaded = true;
                AdReport.reportBanner("nf_max_lib", "ad_sdk_load_success", "success", "", "");

                // Status 1 means showAd ran before this load finished, so the show is completed
                // here. Status 2 leaves the visible banner refreshing.
                if (mAdStatus == 1) {
                    showAd("");
                } else if (mAdStatus == 2) {

                } else {
                    // Stop auto refreshing as this ad request will not be shown anytime soon
                    if (adView != null)
                        adView.stopAutoRefresh();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                final String tag = Logger.describeAdType(mType);
                Logger.logWarnArgs4("nf_max_lib", tag, " onAdLoadFailed: ", error.getMessage());

                AdReport.reportBanner("nf_max_lib", "ad_sdk_load_fail", "fail", "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdDisplayed: ", ad.getAdUnitId(), " 展示");

                AdReport.reportBanner("nf_max_lib", "ad_sdk_impression", mPlaceId, "", "");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                final String tag = Logger.describeAdType(mType);
                Logger.logWarnArgs4("nf_max_lib", tag, " onAdDisplayFailed: ", error.getMessage());

                AdReport.reportBanner("nf_max_lib", "ad_sdk_imp_fail", mPlaceId, "", AdManager.getInstance().getErrorCodeMessage(error.getCode()));
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdHidden: ", ad.getAdUnitId(), " 关闭");

                AdReport.reportBanner("nf_max_lib", "ad_sdk_close", mPlaceId, "", "");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                final String tag = Logger.describeAdType(mType);
                Logger.logDebugArgs5("nf_max_lib", tag, " onAdClicked: ", ad.getAdUnitId(), " 点击");

                AdReport.reportBanner("nf_max_lib", "ad_sdk_clicked", mPlaceId, "", "");
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Paid revenue is forwarded to AdManager.reportAdEvent together with the banner
                // type and current placement.
                AdManager.reportAdEvent(17, mType, mPlaceId, "", false, ad);
            }
        });

        final int screenOrientation = mActivity.getResources().getConfiguration().orientation;

        // The container depends on type and orientation: type 2 uses R.id.a in landscape and
        // R.id.c in portrait, and type 1 uses R.id.d. Any other combination leaves container
        // unset.
        if (mType == 2) {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                container = mActivity.findViewById(R.id.a);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                container = mActivity.findViewById(R.id.c);
            }
        } else if (mType == 1) {
            container = mActivity.findViewById(R.id.d);
        }

        // The SDK gives the adaptive banner height in dp, which is converted to pixels; for
        // example, 50 dp at density 2 gives 100 px. The view fills the width at that height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity.getApplicationContext(), heightDp);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adView.setExtraParameter("adaptive_banner", "true");
        // On tablets the container itself is resized to the banner's pixel height.
        if (AppInfoUtil.isTablet(mActivity)) {
            container.getLayoutParams().height = heightPx;
        }
        // The banner starts hidden with refresh stopped until showAd. The first load is started
        // right away so the ad can be ready before it is requested.
        container.addView(adView);
        container.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        // Stop auto refreshing as this ad request will not be shown anytime soon
        adView.stopAutoRefresh();
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String placeId) {
        // Both arguments are ignored; readiness only reflects whether onAdLoaded has fired for
        // this view.
        return mIsLoaded;
    }


    @Override
    public void loadAd() {
        // Does nothing until initAd has created the view.
        if (adView == null) {
            return;
        }

        AdReport.reportBanner("nf_max_lib", "ad_load", "load", "", "");

        // When getAmazonAdapter returns an adapter, loading goes through it and adView.loadAd is
        // not called. The unit id comes from AdManager's parameters: the top unit key for type 1,
        // and the other key for every other type.
        if (AdManager.getInstance().getAmazonAdapter() != null) {
            final String unitId;
            if (mType == 1) {
                unitId = AdManager.getInstance().ParaObject().getString("lib_amazon_b_top_unit_Id");
            } else {
                unitId = AdManager.getInstance().ParaObject().getString("lib_amazon_b_unit_Id");
            }

            // The listener is created once and reused for later loads.
            if (amazonListener == null) {
                amazonListener = new AmazonInterstitialListener() {
                };
            }

            AdManager.getInstance().getAmazonAdapter().LoadBanner(unitId, amazonListener);

        } else {
            adView.loadAd();
        }
    }


    @Override
    public void showAd(String placeId) {
        // Status 1 is recorded first, so if the banner has not loaded yet, onAdLoaded calls
        // showAd("") later and the show happens then.
        mAdStatus = 1;

        // An empty placeId keeps the previous placement. A missing placement is stored as the text
        // "null", so the reports below always carry a value.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }

        if (StringUtil.isNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }

        // When isReady() is false the status stays 1 and the banner stays hidden until a load
        // completes.
        if (isReady()) {
            mAdStatus = 2;

            if (mActivity != null && container != null && adView != null) {

                AdReport.reportBanner("nf_max_lib", "ad_show", mPlaceId, "", "");

                // View changes must happen on the UI thread, so they are posted there. An
                // exception inside is pushed to NFNotification rather than thrown.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (adView != null) {
                                adView.startAutoRefresh();
                                adView.setVisibility(View.VISIBLE);
                            }

                            if (container != null) {
                                container.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
                            NFNotification.PushData("postCatchedException", "customize", e.getMessage());
                        }
                    }
                });
            }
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

    @Override
    public void closeAd() {
        // Only a shown banner (status 2) is hidden and reported as closed, and auto refresh is
        // stopped only when an ad has loaded.
        if (mAdStatus == 2) {
            if (mActivity != null && container != null && adView != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (adView != null) {
                                if (mIsLoaded) {
                                    adView.stopAutoRefresh();
                                }
                                adView.setVisibility(View.GONE);
                            }
                            if (container != null) {
                                container.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
                        }
                    }
                });
            }

            AdReport.reportBanner("nf_max_lib", "ad_close", mPlaceId, "", "");
        }
        // Status 3 is set in every case, which also cancels a pending show: a later onAdLoaded
        // then stops refresh instead of showing the banner.
        mAdStatus = 3;
    }

    private AmazonInterstitialListener amazonListener;
}
