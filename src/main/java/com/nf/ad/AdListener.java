/*
 * Event callback base with empty handlers for SDK init, ad status, video reward and other events.
 */
package com.nf.ad;

public class AdListener {
    public void initSdkFinish() {
    }

    public void AdStatusListen(AdInfo adInfo) {
    }

    public void OnVideoAdReward(AdInfo mParamAd) {
    }

    public void chinaSDKCall(String function, String msg, String code) {

    }

    public void OnCheckedChanged() {

    }

}
