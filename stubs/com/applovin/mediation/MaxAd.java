// Stand-in for AppLovin MAX (an ad service, not rebuilt): one ad that a load returned.
package com.applovin.mediation;

public class MaxAd {
    /** What one impression of this stand-in's ads earns, in USD. */
    public static final double IMPRESSION_REVENUE = 0.015;

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /**
     * A fixed amount for every ad, unlike MAX.
     */
    public double getRevenue() {
        return IMPRESSION_REVENUE;
    }
}
