// Stand-in for AppLovin MAX (an ad service, not rebuilt): loads native ads. A load answers on the
// main looper with a view, or with NO_NETWORK while offline.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.FullscreenAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Banners and native ads of this stand-in earn nothing. */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        FullscreenAd.MAIN.post(() -> {
            if (!FullscreenAd.isOnline(context)) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            listener.onNativeAdLoaded(new MaxNativeAdView(context), ad);
        });
    }

    /**
     * Frees nothing here, unlike the real loader, which releases the ad's resources.
     */
    public void destroy(MaxAd ad) {
    }
}
