package com.nf.ad;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

import amazon.AmazonInterstitialListener;

/**
 * An extra ad source the ad lib loads through, created by reflection; none is built in.
 */
public class AdAdapter extends BaseAdapter {
    /**
     * All three methods do nothing here, and the listener is never called from this class.
     */
    public void Init(Activity activity, String appId) {
    }

    public void LoadInterstitial(String unitId, AmazonInterstitialListener listener) {
    }

    public void LoadBanner(String unitId, AmazonInterstitialListener listener) {
    }
}
