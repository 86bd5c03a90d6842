/*
 * Static entry points that the game calls for SDK, analytics, payment, ad and device queries. Each
 * entry point either handles a request locally or forwards it to the optional SdkDelegate
 * singleton. Local handling mostly means pushing data to named NFNotification channels or calling
 * AdSdk managers and the adapter registry. Most methods check SdkDelegate.getDelegate() for null
 * before use, so they work before a delegate is registered. The public static InitGameFished flag
 * is the only state kept here.
 */
package com.nf.jni;

import com.nf.notification.NFNotification;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PayHandler;

import sdk.AdSdk;

import app.common.AppInfoUtil;
import app.common.EventBundle;
import app.common.Logger;
import app.common.ScreenUtil;
import app.common.StringUtil;

public class JniService {
    /**
     * Only sets InitGameFished, which starts false, and logs; nothing else is initialised.
     */
    public static void InitGame() {
        InitGameFished = true;
        Logger.logDebug("nf_common_lib", "InitGame");
    }
    
    /**
     * With no delegate registered, the strategy id is dropped and only the log line runs.
     */
    public static void InitSdk(int adStrategyId) {
        Logger.logDebug("nf_common_lib", "InitSdk");
        
        if (SdkDelegate.getDelegate() != null) {
            SdkDelegate.getDelegate().InitSdk(adStrategyId);
        }
    }
    
    public static void UnitySendMessage(String gameObjectName, String functionName, String message) {
        if (SdkDelegate.getDelegate() != null) {
            SdkDelegate.getDelegate().UnitySendMessage(gameObjectName, functionName, message);
        }
    }
    
    /**
     * The switch does local work for known names; afterwards every method name, known or not, is
     * also forwarded to the delegate. A JSONException from any case is caught and logged, and the
     * delegate call is then skipped because it sits inside the try. A null method throws
     * NullPointerException from the String switch, which this catch does not handle.
     */
    public static void customMethod(String method, String message) {
        try {
        	String tokenId = null;
        	JSONObject jsonObj = null;
            switch (method) {
                case "MoreGame":
                    NFNotification.PushData("HPMutual", "MoreGame", null);
                    break;
                case "SubmitScore":
                    // message must hold type_int and score_long, or getInt or getLong throws and
                    // the score is not pushed. tokenId stays "" when no delegate is registered.
                    jsonObj = new JSONObject(message);
                    tokenId = "";
                    if (SdkDelegate.getDelegate() != null) {
                        tokenId = SdkDelegate.getDelegate().getLeaderBoardId(jsonObj.getInt("type_int"));
                    }
                    
                    NFNotification.PushData("GPGames_customMethod", "SubmitScore", tokenId, jsonObj.getLong("score_long"));
                    break;
                case "LeaderboardScores":
                    // Falls back to showing all leaderboards when message is null or empty, has no
                    // type_int, or no delegate is registered. Example: {"type_int":2} with a
                    // delegate whose getLeaderBoardId returns "" still takes the
                    // showAllLeaderboards branch.
                    jsonObj = StringUtil.isNullOrEmpty(message) ? null : new JSONObject(message);
                    tokenId = null;
                    if (jsonObj != null && jsonObj.has("type_int") && SdkDelegate.getDelegate() != null) {
                        tokenId = SdkDelegate.getDelegate().getLeaderBoardId(jsonObj.getInt("type_int"));
                    }
                    if (StringUtil.isNullOrEmpty(tokenId)) {
                        NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "showAllLeaderboards");
                    } else {
                        NFNotification.PushData("GPGames_customMethod", "LeaderboardScores", "showLeaderboard", tokenId);
                    }
                    break;
                case "GotoReview":
                    NFNotification.PushData("GooglePlayCore_customMethod", "GotoReview", message);
                    break;
                case "LogExceptionStr":
                    NFNotification.PushData("Firebase_Data_Log", "LogExceptionStr", message);
                    break;
                case "LogPerfStart":
                    NFNotification.PushData("Firebase_Data_Log", "LogPerfStart", message);
                    break;
                case "LogPerfStop":
                    NFNotification.PushData("Firebase_Data_Log", "LogPerfStop", message);
                    break;
                case "LogNormal":
                    NFNotification.PushData("Firebase_Data_Log", "LogNormal", message);
                    break;
                case "Personal":
                    NFNotification.PushData("Ohayoo", "Personal", message);
                    break;
                case "RealName":
                    NFNotification.PushData("Ohayoo", "RealName", message);
                    break;
                case "LocalNotification":
                    jsonObj = new JSONObject(message);

                    // Sent under the ShareText action, with title, content and time_long all
                    // required in the JSON.
                    NFNotification.PushData("LocalNotification", "ShareText", 
                    		jsonObj.getString("title"),
                    		jsonObj.getString("content"),
                    		jsonObj.getLong("time_long"));
                    break;
                case "ShowSplashStatus":
                    // parseBoolean gives true only for "true" in any letter case, so null or any
                    // other text disables ads.
                    boolean status = Boolean.parseBoolean(message);
                    AdSdk.getAppManager().setAdEnabled(status);
                    break;
                case "checkSubs":
                	PayHandler payHandler = AdSdk.getAdapterRegistry().getPayLib();
                    // Restoring purchases is silently skipped when no pay library is registered.
                    if (payHandler != null) payHandler.restorePurchases();
                    break;
                case "ShowAutoDialog":
                    NFNotification.PushData("LocalNotificationByObj", "ShowAutoDialog", new JSONObject(message));
                    break;
                case "GotoAutoPermission":
                    JSONObject json = new JSONObject(message);
                    // Uses Push, not PushData, and passes the two required booleans open and
                    // newTask.
                    NFNotification.Push("LocalNotificationByObj", "GotoAutoPermission", json.getBoolean("open"), json.getBoolean("newTask"));
                    break;
                case "PrivacyPolicy":
                	// Opens the lib_privacy_policy config value through openStoreUrl; nothing
                	// happens when the config manager is absent.
                	if (AdSdk.getConfigManager() != null) {
                		String text = AdSdk.getConfigManager().getOtherConfigString("lib_privacy_policy");
                		AdSdk.getAppManager().openStoreUrl(text);
                	}
                	break;
                // No local work for these two names; they only reach the delegate call below.
                case "CopyTextToClipboard":
                case "ExitGame":
                	break;
            }
            
            if (SdkDelegate.getDelegate() != null) {
                SdkDelegate.getDelegate().customMethod(method, message);
            }
        } catch (JSONException e) {
            Logger.logErrorTagged("nf_common_lib", "customMethod error:" + e.getMessage());
        }
    }
    
    /**
     * The delegate takes precedence; without one, the three strings go straight to
     * NFNotification.PushData in the same order.
     */
    public static void customMethod(String method, String message, String tokenStr) {
        if (SdkDelegate.getDelegate() != null) {
            SdkDelegate.getDelegate().customMethod(method, message, tokenStr);
        } else {
            NFNotification.PushData(method, message, tokenStr);
        }
    }
    
    /**
     * Starts from "" so a case that sets nothing returns an empty string. Listed names are
     * answered here and never reach the delegate. Unlisted names go to the delegate without a null
     * check, so a delegate must be registered before they are used.
     */
    public static String customMethodByString(String method, String arg) throws JSONException {
        String res = "";
    	switch (method) {
            case "GetShareFilePath": {
                res = AdSdk.getAppManager().getShareFilePath();
            }
            break;
            case "CheckPermission": {
                JSONObject json = new JSONObject(arg);
                // arg must be JSON with a permission key; the result is the literal text "true" or
                // "false".
                if (CheckPermission(json.getString("permission"))) {
                    res = "true";
                } else {
                    res = "false";
                }
            }
            break;
            case "CheckRomHadAutoStart": {
        		// The object returned for the CheckRomHadAutoStart request is cast to JSONObject
        		// and returned as JSON text.
        		JSONObject jo = (JSONObject) NFNotification.PushGetObject("LocalNotificationByObj", "CheckRomHadAutoStart", arg);
        		res = jo.toString();
            }
            break;
            case "GetAppVersion":
                res = getAppVersion();
                break;
            case "PrivacyPolicy":
                // Stays "" when no config manager exists.
                if (AdSdk.getConfigManager() != null) {
                    res = AdSdk.getConfigManager().getOtherConfigString("lib_privacy_policy");
                    
                }
                break;
            case "ExitGame": {
        		// Unlike the case above, this uses the two-argument PushGetObject with the method
        		// name itself as the first argument.
        		JSONObject jo = (JSONObject) NFNotification.PushGetObject(method, arg);
        		res = jo.toString();
            }
            break;
            default: {
                res = SdkDelegate.getDelegate().customMethodByString(method, arg);
            }
            break;
        }
    	
    	return res;
    }
    
    /**
     * Same routing as the three-argument customMethod, but the result string comes back from
     * whichever side handles it.
     */
    public static String customMethodByString(String method, String message, String tokenStr) {
        if (SdkDelegate.getDelegate() != null) {
            return SdkDelegate.getDelegate().customMethodByString(method, message, tokenStr);
        } else {
            return NFNotification.PushGetString(method, message, tokenStr);
        }
    }
    
    public static String getAppVersion() {
        return AppInfoUtil.getVersionName();
    }
    
    public static String getChannel() {
        return AppInfoUtil.channel;
    }
    
    /*
     * 是否是调试模式
     */
    public static boolean IsDebug() {
        // Mirrors the Logger debug switch instead of keeping a separate flag.
        return Logger.isDebugEnabled();
    }
    
    public static boolean IsPad() {
        // Tablet detection uses the activity currently held by the AdSdk app manager.
        return AppInfoUtil.isTablet(AdSdk.getAppManager().GetActivity());
    }
    
    /**
     * Set by InitGame and never cleared in this class.
     */
    public static boolean InitGameFished = false;
    /**
     * Despite the name, this reports whether the current activity's screen has a notch.
     */
    public static boolean isIphoneX() {
        return ScreenUtil.hasNotch(AdSdk.getAppManager().GetActivity());
    }

    /**
     * The JSON string is passed unchanged to the ad manager; the three config-ad methods below do
     * the same.
     */
    public static void OnLoadConfigAd(String json) {
        AdSdk.getAdManager().AddAdObject(json);
    }
    
    public static boolean CheckConfigAd(String jsonStr) {
    	return AdSdk.getAdManager().CheckConfigAd(jsonStr);
    }
    
    public static void CloseConfigAd(String jsonStr) {
    	AdSdk.getAdManager().CloseConfigAd(jsonStr);
    }
    
    public static void ShowConfigAd(String jsonStr) {
    	AdSdk.getAdManager().ShowConfigAd(jsonStr);
    }
    
    public static boolean CheckPermission(String permission) {
        return AdSdk.getAppManager().checkPermission(permission);
    }
    
    /**
     * A handler with payType 1 uses flag to choose the purchase: 1 buys in-app, 2 buys a
     * subscription, and any other flag buys nothing. Any other payType calls pay(id) and ignores
     * flag. The delegate is told about the payment whether or not a pay handler exists.
     */
    public static void toPay(int id, int flag) {
    	PayHandler payHandler = AdSdk.getAdapterRegistry().getPayLib();
        if (payHandler != null) {
        	if (payHandler.payType == 1) {
	            if (flag == 1) {
	                payHandler.purchaseInApp(id);
	            } else if (flag == 2) {
	                payHandler.purchaseSubs(id);
	            }
        	} else {
        		payHandler.pay(id);
        	}
        }
    	if (SdkDelegate.getDelegate() != null) {
            SdkDelegate.getDelegate().toPay(id, flag);
        }
    }
    
    public static void logException(Throwable e) {
        // The Throwable itself, not its message, is pushed to the Firebase log channel.
        NFNotification.PushData("Firebase_Data_Log", "LogException", e);
    }

    /**
     * jsonParams is a JSON object whose values are all read as strings; an empty string sends an empty
     * bundle and passes a null JSON to BytePlusEvent. jsonParams must not be null.
     */
    public static void onEventCount(String event, String jsonParams) throws JSONException {
    	// The bundle is taken at the start and recycled at the end, so every consumer below
    	// receives the same filled instance.
    	EventBundle nfBundle = EventBundle.obtain();
    	JSONObject json = null;
    	if (!jsonParams.isEmpty()) {
    		json = new JSONObject(jsonParams);

    		Iterator<String> it = json.keys();
    		while (it.hasNext()) {
    		    String key = it.next();
    		    
    		    nfBundle.put(key, json.getString(key));
    		}
        }

        // Firebase gets the event only when its adapter is registered.
        if(AdSdk.getAdapterRegistry().getFirebaseLib() != null){
        	AdSdk.getAdapterRegistry().getFirebaseLib().onEventRecord(event, nfBundle);
        }

        // The same bundle fans out to four channels, while BytePlus receives the raw JSONObject
        // instead.
        NFNotification.PushData("GameAnalytics", "LogEvent_NFBundle", event, nfBundle);
        NFNotification.PushData("Appsflyer_customMethod", "LogEvent_NFBundle", event, nfBundle);
        NFNotification.PushData("Appsflyer_OnEvent", "LogEvent_NFBundle", event, nfBundle);
        NFNotification.PushData("TalkingData_OnEvent", "LogEvent_NFBundle", event, nfBundle);
        NFNotification.PushData("BytePlusEvent", "LogEvent_JSON", event, json);
        // level_end additionally tells the event tracker that a game has ended.
        if (event.equals("level_end")) {
	        AdSdk.getEventTracker().onGameEnd();
        }

        if (SdkDelegate.getDelegate() != null) {
            SdkDelegate.getDelegate().onEventCount(event, nfBundle);
        }
        // Runs last, after every consumer above has been handed the bundle.
        nfBundle.recycle();
    }
    
    /**
     * 设置用户属性
     */
    public static void onEventUserProperty(String key, String value) {
        // Firebase is updated only when registered; BytePlus always receives the property.
        if(AdSdk.getAdapterRegistry().getFirebaseLib() != null){
        	AdSdk.getAdapterRegistry().getFirebaseLib().setUserProperty(key, value);
        }
        NFNotification.PushData("BytePlusEvent", "UserProperty", key, value);
    }
}
