package com.nf.ad;

import android.app.Activity;
import android.os.Message;

import com.nf.adapter.BaseAdapter;
import com.nf.model.NFParamAd;

import java.util.HashMap;
import java.util.Map;

import app.common.Logger;
import app.common.StringUtil;
import sdk.AdSdk;

/**
 * Base of an ad lib: its ads by type and index, created from the unit ids of its config, the entry
 * points the game calls, and the delayed load messages it sends itself through ActivityController.
 */
public class AdBase extends BaseAdapter {
    /** What of the handler's messages that carry an ad action ("Load") for the ad under obj. */
    protected static final int MSG_AD_ACTION = 5000;

    /**
     * Keys are "type_idx": type 3 at index 1 is "3_1". GetAdObj and myHandleMessage look ads up by
     * this key.
     */
    protected final Map<String, AdInterface> mAdMap = new HashMap<>();
    protected boolean mIsDebug;
    protected String mTagName;
    private AdListener mListener;

    public AdListener getListener() {
        return mListener;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public void Init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Creates the ad that the config key names, through the (Activity, NFParamAd, int) constructor
     * of the class, under type and index 1. A key without a unit id creates nothing.
     */
    protected void CreatorAd(String key, Class<? extends AdInterface> adClass, int type) {
        // With no config object, every key counts as having no unit id.
        NFParamAd paramAd = mParaObject == null ? null : mParaObject.getObject(key, NFParamAd.class);
        if (paramAd == null || StringUtil.isNullOrEmpty(paramAd.Value)) {
            Logger.logWarnArgs3(mTagName, key, " has no unit id");
            return;
        }
        try {
            AdInterface ad = adClass.getConstructor(Activity.class, NFParamAd.class, int.class).newInstance(mActivity, paramAd, type);
            // The index is always 1, so a second ad created for the same type replaces the first
            // in the map.
            String mapKey = type + "_" + 1;
            ad.SetIdx(1);
            // The ad keeps the same key the map holds it under.
            ad.SetMapKey(mapKey);
            mAdMap.put(mapKey, ad);
        } catch (ReflectiveOperationException e) {
            Logger.logErrorTagged(mTagName, "CreatorAd " + key + " " + e);
        }
    }

    protected void InitNewObjEnd() {
        Logger.logDebug(mTagName, "ads created: " + mAdMap.keySet());
    }

    /**
     * Runs once the ad SDK is up: every ad starts (and loads), then the listener is told.
     */
    protected void InitSubSdK() {
        // Every ad starts before the listener hears initSdkFinish.
        for (AdInterface ad : mAdMap.values()) {
            ad.initAd();
        }
        if (mListener != null) {
            mListener.initSdkFinish();
        }
    }

    public AdInterface GetAdObj(int type, int idx) {
        return mAdMap.get(type + "_" + idx);
    }

    /**
     * The index configured for the place wins over idx.
     */
    public AdInterface GetAdObj(int type, int idx, String placeId) {
        // Falls back to idx only when no ad exists at the place's index. A place at index 2 with
        // no "3_2" ad gives "3_idx".
        AdInterface ad = GetAdObj(type, GetPlaceIdx(placeId));
        return ad != null ? ad : GetAdObj(type, idx);
    }

    /**
     * The index of a place registered through OnLoadConfigAd; 1 for any other.
     */
    public int GetPlaceIdx(String placeId) {
        AdObject adObject = AdSdk.getAdManager().GetAdObject(placeId);
        // A place without config data also gets 1.
        return adObject != null && adObject.mAdConfigData != null ? adObject.mAdConfigData.AdIdx : 1;
    }

    /**
     * The type rides in arg1 and the action in the data bundle, and the map key in obj is read
     * back by myHandleMessage.
     */
    public void SendMessageDelayed(String mapKey, String action, int type, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = MSG_AD_ACTION;
        msg.obj = mapKey;
        msg.arg1 = type;
        msg.getData().putString("action", action);
        AdSdk.getAppManager().postMessageDelayed(msg, delayMillis);
    }

    @Override
    public void myHandleMessage(Message msg) {
        // Only "Load" is acted on; other actions, and a key no longer in the map, are ignored.
        if (msg.what == MSG_AD_ACTION && "Load".equals(msg.getData().getString("action"))) {
            AdInterface ad = mAdMap.get((String) msg.obj);
            if (ad != null) {
                ad.loadAd();
            }
        }
    }

    /**
     * These entry points do nothing here. checkAD and CheckConfigAd answer false, so a lib that
     * does not override them never reports an ad ready.
     */
    public void onLoadAD(int type, String placeId) {
    }

    public void showAd(int type, String placeId) {
    }

    public boolean checkAD(int type, String placeId) {
        return false;
    }

    public void closeAd(int type) {
    }

    public boolean CheckConfigAd(AdParam param) {
        return false;
    }

    public void OnLoadConfigAd(AdParam param) {
    }

    public void ShowConfigAd(AdParam param) {
    }

    public void CloseConfigAd(AdParam param) {
    }

    /**
     * Told that a config ad could not be shown.
     */
    public void OnFailed(int type, String placeId) {
    }

    public void ShowAdInspector() {
    }

    public void onDestroy() {
    }
}
