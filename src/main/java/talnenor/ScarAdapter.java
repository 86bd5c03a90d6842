/*
 * Builds interstitial and banner ads for a placement and registers each with the base class once
 * it has loaded. One SignalFuture of QueryInfo is shared by the ScarSignalProvider created in the
 * constructor and by both build methods, which read the entry for the ad's placement id.
 */
package talnenor;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import scarcore.AdConfig;
import scarcore.AdLoadListener;

import signals.SignalFuture;

import ads.scar.ScarSignalProvider;

public class ScarAdapter extends j_2 {
    private SignalFuture<QueryInfo> queryInfoHolder = new SignalFuture<>();

    public ScarAdapter(d_2<l_2> factory) {
        super(factory);
        // The provider receives the same holder that d and e read from.
        a = new ScarSignalProvider(queryInfoHolder);
    }

    /**
     * Builds the interstitial from the placement's QueryInfo, then passes its load to k_2.a. Only
     * the onAdLoaded callback puts the ad into b under the placement id, so a failed load leaves
     * nothing registered there.
     */
    @Override
    public void d(Context context, AdConfig adConfig, h_2 listener) {
        com.unity3d.scar.adapter.v1920.talnenor.d_2 interstitialAd =
                new com.unity3d.scar.adapter.v1920.talnenor.d_2(
                        context,
                        queryInfoHolder.get(adConfig.getPlacementId()),
                        adConfig,
                        d,
                        listener
                );

        k_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAd.b(
                        new AdLoadListener() {
                            @Override
                            public void onAdLoaded() {
                                b.put(adConfig.getPlacementId(), interstitialAd);
                            }
                        }
                );
            }
        });

    }

    /**
     * Same flow as d for a banner: it builds with the placement's QueryInfo, loads through k_2.a,
     * and registers in b only on onAdLoaded.
     */
    @Override
    public void e(Context context, AdConfig adConfig, g_2 listener) {
        com.unity3d.scar.adapter.v1920.talnenor.b_2 bannerAd =
                new com.unity3d.scar.adapter.v1920.talnenor.b_2(
                        context,
                        queryInfoHolder.get(adConfig.getPlacementId()),
                        adConfig,
                        d,
                        listener
                );
        k_2.a(new Runnable() {
            @Override
            public void run() {
                bannerAd.b(
                        new AdLoadListener() {
                            @Override
                            public void onAdLoaded() {
                                b.put(adConfig.getPlacementId(), bannerAd);
                            }
                        }
                );
            }
        });

    }
}
