/*
 * Static entry points for the game side. init makes the singleton the delegate for the Unity
 * activity and keeps that activity. The other methods forward to the activity, to the ad lib in
 * the adapter registry, or to UnitySendMessage. init must run before any method that uses
 * appActivity.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.nf.ad.AdBase;
import com.nf.jni.SdkDelegate;
import com.nf.notification.NFNotification;

import download.DownloadManager;
import sdk.AdSdk;
import share.ShareUtil;
import unity.UnityGameActivity;

import app.common.EventBundle;
import app.common.VibratorUtil;

public class JniService extends SdkDelegate {
    @SuppressLint("StaticFieldLeak")
    private static final JniService instance = new JniService();
    @SuppressLint("StaticFieldLeak")
    private static UnityGameActivity appActivity;

    public static boolean isDebug = false;

    /**
     * Stores the activity in a static field that later calls read; a second call replaces it.
     */
    public static void init(UnityGameActivity activity) {
        instance.setDelegate(instance, activity);
        appActivity = activity;
    }

    public static void pushUserData(String userData) {
        UnitySendMessage.sendUserLoginData(userData);
    }


    public static void PaymentReturnData(String data) {
        UnitySendMessage.sendPaymentReturnString(data);
    }

    /**
     * Forwards to the activity's onAppReady, so it throws NullPointerException if init has not
     * run.
     */
    public static void hideLogo() {
        appActivity.onAppReady();
    }


    public static boolean isVisitor() {
        return true;
    }

    public static void setUserLevelAndroid(int levelID) {

    }


    public static void buy(String product_id,
                           float buyCount) {

    }


    public static void bonus(int bonusCount, int bonusType) {

    }

    public static String GetDeviceIdAS() {
        return "";
    }

    public static void vibrate(int milliseconds) {
        VibratorUtil.vibrate(appActivity, milliseconds);
    }

    public static void downloadApp(String url) {
        DownloadManager.getInstance().download(appActivity, url);
    }

    /**
     * Delegates to com.nf.jni.JniService, a different class that shares this simple name.
     */
    public static void initSdk(int orientation) {
        com.nf.jni.JniService.InitSdk(orientation);
    }

    public static void onLoadAD(int type, String placeId) {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.onLoadAD(type, placeId);
        }
    }

    @Override
    public void toPay(int payType, int paymentId) {

    }


    /**
     * Posts to the main thread a share of the screenshot file at CacheImage/screenShot.png.
     */
    public static void toShare(String shareTitle, String url,
                               String opt) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareUtil.shareScreenShot(appActivity, "CacheImage/screenShot.png");
            }
        });
    }


    public static void onLogin(int isAutoLogin) {
        // Requests login by pushing Login under the GPGames_customMethod key through
        // NFNotification.
        NFNotification.Push("GPGames_customMethod", "Login");
    }


    public static void buylyCatchException(String errInfo1) {

    }

    public static void crossEvent(int crossHourlyMin, int crossStockTradeMin) {
    }

    public static void setPlayerLevel(int levelId) {
    }


    /**
     * With the ad lib registered, the ad is shown by type and pos alone. Without it, all four
     * values go to the activity's onCustomEvent, if init has set one.
     */
    public static void showAd(int type, String pos,
                              int isServiceID, int rewardNum) {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.showAd(type, pos);
        } else {
            if (appActivity != null) {
                appActivity.onCustomEvent(type, pos, isServiceID, rewardNum);
            }
        }
    }

    /**
     * False when no ad lib is registered.
     */
    public static boolean checkAd(int adType, String pos) {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            return adBase.checkAD(adType, pos);
        }
        return false;
    }

    @Deprecated
    public static boolean getADStatus(int type) {
        return false;
    }

    public static void closeAd(int adType) {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.closeAd(adType);
        }
    }

    @Override
    public void onEventCount(String eventName, EventBundle eventBundle) {
    }

    /**
     * Only CopyTextToClipboard is handled, copying param through the activity. Any other method
     * name falls through with no effect.
     */
    @Override
    public void customMethod(String method, String param) {
        switch (method) {
            case "CopyTextToClipboard":
                appActivity.copyToClipboard(param);
                break;
        }
    }
}
