// Stand-in for AppLovin MAX (an ad service, not rebuilt): a banner view. A load answers on the
// main looper like the full-screen ads'.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(0xFF37474F);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Banners and native ads of this stand-in earn nothing. */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void setExtraParameter(String key, String value) {
    }

    /**
     * Only logs; unlike MAX, no refresh loads are scheduled.
     */
    public void startAutoRefresh() {
        Log.i("MaxAdView", adUnitId + " auto refresh on");
    }

    public void stopAutoRefresh() {
        Log.i("MaxAdView", adUnitId + " auto refresh off");
    }

    public void loadAd() {
        FullscreenAd.MAIN.post(() -> {
            if (!FullscreenAd.isOnline(getContext())) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            listener.onAdLoaded(ad);
        });
    }
}
