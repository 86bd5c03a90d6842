/*
 * Base for ad format wrappers, holding load and show state, the place id, the callback and the SDK
 * parameters; most lifecycle and show methods are empty defaults for subclasses. The mType code
 * picks behaviour in the event hooks: types 3 and 14 set a cooldown on close or failed impression,
 * types 12 and 4 show and hide the loading view around a show, and these plus type 7 toggle the
 * SDK's ad-showing flag. TryLoadAd sends a delayed "Load" message through the "nf_ad_lib" adapter.
 * It waits a configured refresh time or backs off exponentially. OnAdLoaded and OnAdLoadFailed
 * clear the loading flag that guards it.
 */
package com.nf.ad;

import android.app.Activity;
import android.view.MenuItem;

import com.nf.model.NFParamAd;

import listener.AdCallback;

import analytics.RemoteConfig;

import app.common.PrefUtil;

import sdk.AdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdInterface {
    protected String mPlaceId = "";
    protected boolean mIsLoaded = false;
    /**
     * While true, TryLoadAd returns at once, so a subclass must call OnAdLoaded or OnAdLoadFailed
     * before another load can be scheduled.
     */
    protected boolean mIsLoading = false;
    /**
     * Distinct keys only; getCacheCount reports its size, and it counts 0 while the list is null.
     */
    protected List<String> mLoadedCache;
    protected int mAdStatus = 0;
    protected Activity mActivity = null;
    protected boolean mIsInit = false;
    protected ArrayList<Object> mCacheAd = null;
    protected String mMapKey;
    /**
     * Backoff exponent for TryLoadAd, reset to 0 by OnAdLoaded.
     */
    protected int mRetryAttempt;
    /**
     * Index used with mType to look up the ad object whose config supplies RefreshTime.
     */
    protected int mIdx = 1;
    public int AutoInit = 0;
    public int mType;
    protected AdCallback mCallBack = null;
    public NFParamAd mParamAd;

    /**
     * Only the (Activity, NFParamAd, int) constructor sets mParamAd; with the others this
     * dereferences null.
     */
    public String GetParamValueId() {
        return mParamAd.Value;
    }

    public String GetPlaceId() {
        return mPlaceId;
    }

    public void HideLoadingView() {
        AdSdk.getInstance().hideLoading();
    }

    public boolean IsInit() {
        return mIsInit;
    }

    public void OnReloadAd() {

    }

    protected void OnAdLoadFailed() {
        mIsLoading = false;
    }

    protected void OnAdLoaded() {
        mIsLoaded = true;
        mRetryAttempt = 0;
        mIsLoading = false;
    }

    protected void OnAdShowFailed() {
        // Types 3 and 14 keep mAdStatus and the loading view as they are; every other type resets
        // status to 0 and hides the view.
        if (mType == 3 || mType == 14) {
        } else {
            mAdStatus = 0;
            HideLoadingView();
        }
    }

    protected void OnAdShowing() {
        if (mType == 7 || mType == 3 || mType == 14 || mType == 4
        || mType == 12) {
            AdSdk.getInstance().setAdShowing(true);
        }
    }

    protected void OnAdShowingBefore() {
        if (mType == 12 || mType == 4) {
            ShowLoadingView();
        }
    }

    protected void OnSdkClose() {
        // Type 7 only clears the showing flag. Types 3, 14, 12 and 4 also record the ad through
        // NoteAdData and empty the AdInfo pool, and 3 and 14 additionally start a cooldown.
        if (mType == 7 || mType == 3 || mType == 14 || mType == 4 || mType == 12) {
            AdSdk.getInstance().setAdShowing(false);
            if (mType == 3 || mType == 14 || mType == 12 || mType == 4) {
                if (mType == 3 || mType == 14) AdSdk.getInstance().delayCd(1L);
                AdSdk.getAdManager().NoteAdData(mType, mPlaceId);
                AdInfo.Clear();
            }
        }
    }

    protected void OnSdkImpression() {
        if (mType == 12 || mType == 4) {
            HideLoadingView();
        }
    }

    /**
     * Types 3 and 14 start a cooldown before clearing the showing flag; types 12 and 4 clear it,
     * reset status and hide the loading view.
     */
    protected void OnSdkImpressionFailed() {
        if (mType == 3 || mType == 14) {
            AdSdk.getInstance().delayCd(1L);
            AdSdk.getInstance().setAdShowing(false);
        } else if (mType == 12 || mType == 4) {
            AdSdk.getInstance().setAdShowing(false);
            mAdStatus = 0;
            HideLoadingView();
        }
    }


    public String PlaceId() {
        return mPlaceId;
    }

    public void SetIdx(int idx) {
        mIdx = idx;
    }

    public void SetMapKey(String key) {
        mMapKey = key;
    }

    public void ShowLoadingView() {
        AdSdk.getInstance().showLoading();
    }

    /**
     * A nonzero delay is used as given. With 0, a configured RefreshTime wins: 30 gives 30000 ms,
     * and the retry count is left alone. Otherwise mRetryAttempt grows and the delay is 2^min(6,
     * attempt) seconds: the first retry waits 2000 ms, and the sixth and later ones wait 64000 ms.
     */
    protected void TryLoadAd(long delayMillis) {
        if (mIsLoading == true) return;
        if (delayMillis == 0) {
            AdObject adObject = AdSdk.getAdManager().GetAdObjectByIdx(mType, mIdx);
            if (adObject != null && adObject.mAdConfigData != null) {
                if (adObject.mAdConfigData.RefreshTime != 0) {
                    delayMillis = adObject.mAdConfigData.RefreshTime * 1000L;
                } else {
                    mRetryAttempt++;
                    delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                }
            } else {
                mRetryAttempt++;
                delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
            }
        }
        // Set before dispatch so that calls made while the delayed Load is pending return early.
        mIsLoading = true;
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null)
            adBase.SendMessageDelayed(mMapKey, "Load", mType, delayMillis);
    }

    protected void addCacheCount(String key) {
        if (mLoadedCache == null) mLoadedCache = new ArrayList<>();
        if (mLoadedCache.contains(key) == false) mLoadedCache.add(key);
    }

    protected int getCacheCount() {
        if (mLoadedCache == null) return 0;
        return mLoadedCache.size();
    }

    protected void removeCacheCount(String key) {
        if (mLoadedCache != null && mLoadedCache.contains(key) == true) mLoadedCache.remove(key);
    }

    protected long int_cd_time;
    protected boolean isCdReady;
    protected static boolean isNewUser = true;

    /**
     * Reports true while ads are blocked. Once ready it stays ready until updateCd. With
     * int_cd_double = 30 it turns ready when more than 30000 ms have passed since int_cd_time.
     * Since int_cd_time starts at 0, the first check passes for any ordinary config value.
     */
    protected boolean checkCd() {
        if (AdSdk.getInstance().adBlocked) return true;
        if (!isCdReady) {
            long currentTime = System.currentTimeMillis();
            double int_cd_double = RemoteConfig.getDouble("int_cd_double");
            if (currentTime - int_cd_time > (int_cd_double * 1000)) {
                isCdReady = true;
            }
        }
        return isCdReady;
    }

    /**
     * The flag is static, so every instance shares it, and once it turns false it stays false.
     * With new_user_int_double = 600 the user counts as new for 600 s after first_open_time.
     */
    protected boolean checkNewUser() {
        if (AdSdk.getInstance().adBlocked) return false;
        if (isNewUser) {
            double new_user_int_double = RemoteConfig.getDouble("new_user_int_double");
            long firstOpenTime = PrefUtil.getLong("first_open_time");
            long diff = System.currentTimeMillis() - firstOpenTime;
            if (diff > (new_user_int_double * 1000)) {
                isNewUser = false;
            }
        }
        return isNewUser;
    }

    /**
     * Restarts the cooldown window that checkCd measures.
     */
    protected void updateCd() {
        int_cd_time = System.currentTimeMillis();
        isCdReady = false;
    }


    public AdInterface(Activity activity, NFParamAd paramAd, int type) {
        mActivity = activity;
        mParamAd = paramAd;
        mType = type;
    }

    public boolean loadedAd(int type) {
        return false;
    }

    public boolean isReady2() { // is ad ready
        return false;
    }

    /**
     * mPlaceId keeps its empty default with this constructor and the other Activity-plus-placeId
     * ones.
     */
    public AdInterface(Activity activity, String placeId) {
        mActivity = activity;
    }

    public AdInterface() {

    }

    public void initAd(Activity mActivity, String mPlaceId) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    protected void Reset() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void CheckStatus() {
    }

    public void closeAd() {
    }

    public void closeAd(int type) {
    }

    public boolean isReady(int type, String placeId) {
        return false;
    }

    public void showAd(String placeId) {
    }

    @Deprecated
    public void showAd(String placeId, int type, int idx) {

    }

    public AdInterface(Activity activity, String placeId, int type) {
        mActivity = activity;
        mType = type;
    }

    public void initAd() {
    }

    public AdInterface(Activity activity, String placeId, int type, String lib) {
        mActivity = activity;
        mType = type;
    }

    public void loadAd() {
    }

    public boolean isSetCallBack() {
        return mCallBack != null;
    }

    /**
     * Delegates with type 1 and an empty place, so subclasses need to override only isReady(int,
     * String).
     */
    public boolean isReady() {
        return isReady(1, "");
    }

    public void setCallBack(AdCallback callBack) {
        mCallBack = callBack;
    }

    public void setAdStatus(int status) {
        mAdStatus = status;
    }

    /**
     * Forwards only mCpPlaceId to showAd(String).
     */
    public void showAd(AdParam adParam) {
        showAd(adParam.mCpPlaceId);
    }

    public void onStop() {

    }
}
