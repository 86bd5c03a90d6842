// Stand-in for AppLovin MAX (an ad service, not rebuilt): what its full-screen ads share. A load
// answers on the main looper, with an ad, or with NO_NETWORK while the device is offline; a show
// answers displayed, the impression's revenue, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class FullscreenAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    final Context context;
    final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, Context context, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.format = format;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        // Only connectivity decides the outcome here: online loads always fill, with no request to
        // an ad network.
        MAIN.post(() -> {
            if (!isOnline(context)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            loaded = new MaxAd(adUnitId, format);
            listener.onAdLoaded(loaded);
        });
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        MAIN.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(-23, "No ad loaded"));
                return;
            }
            listener.onAdDisplayed(ad);
            // Each show pays the fixed MaxAd.IMPRESSION_REVENUE, where real impressions vary.
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Runs between displayed and hidden. */
    void onShown(MaxAd ad) {
    }
}
