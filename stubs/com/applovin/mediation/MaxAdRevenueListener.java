// Stand-in for AppLovin MAX (an ad service, not rebuilt): the revenue of each impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
