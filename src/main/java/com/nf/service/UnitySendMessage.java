/*
 * Sends strings to Unity game objects through UnityPlayer.UnitySendMessage, mostly to the Platform
 * object. Object arguments are first serialized to JSON with fastjson. Rewards, payment results
 * and payment lists are logged before sending.
 */
package com.nf.service;

import com.nf.ad.AdInfo;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.unity3d.player.UnityPlayer;

import com.alibaba.fastjson.JSON;

import app.common.Logger;

public class UnitySendMessage {
    public static void EnterForeground(String data) {
        UnityPlayer.UnitySendMessage("Platform", "EnterForeground", data);
    }

    public static void PermissionsFinish(String data) {
        sendUnityMessage("Platform", "PermissionsFinish", data);
    }

    public static void OnVideoAdReward(AdInfo data) {
        String json = JSON.toJSONString(data);
        Logger.logDebugArgs3("nf_common_unity_lib", "OnVideoAdReward", json);
        UnityPlayer.UnitySendMessage("Platform", "OnVideoAdReward", json);
    }

    @Deprecated
    public static void sendPaymentReturnString(String data) {
        // Sends the raw string under the same PaymentReturnData method that sendPaymentReturnData
        // uses for JSON.
        UnityPlayer.UnitySendMessage("Platform", "PaymentReturnData", data);
    }

    public static void sendPaymentReturnData(NFPayData data) {
        String json = JSON.toJSONString(data);
        Logger.logDebugArgs3("nf_common_unity_lib", "PaymentReturnData", json);
        UnityPlayer.UnitySendMessage("Platform", "PaymentReturnData", json);
    }

    public static void sendPaymentDataList(NFPayList info) {
        String json = JSON.toJSONString(info);
        Logger.logDebugArgs3("nf_common_unity_lib", "PaymentDataList", json);
        UnityPlayer.UnitySendMessage("Platform", "PaymentDataList", json);
    }

    @Deprecated
    public static void sendUserLoginData(String data) {
        // Goes to the SDK object rather than Platform. Concatenating with "" turns a null value
        // into the text null.
        UnityPlayer.UnitySendMessage("SDK", "UserLoginData", "" + data);
    }

    public static void LoginData(String data) {
        UnityPlayer.UnitySendMessage("Platform", "LoginData", data);
    }

    /**
     * Generic form of the calls above, with the target object and method supplied by the caller.
     */
    public static void sendUnityMessage(String gameObject, String functionName, String data) {
        UnityPlayer.UnitySendMessage(gameObject, functionName, data);
    }
}
