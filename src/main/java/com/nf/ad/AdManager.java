/*
 * Gates configured ads by placement id before handing them to the ad adapter returned by
 * GetAdBase. AddAdObject parses per-placement JSON config into AdObject entries held in
 * mAdObjectHandlers (keyed by CpPlaceId) and mAdObjectGroupHandlers (keyed by AdType_AdIdx),
 * restoring show counts from preferences. The Show, Check and Close entry points take JSON or an
 * AdParam and may swap the ad type in test mode. Show and Check then run CheckAdStatus (on/off
 * switch, total cap, protection time, conditions or frequency, cooldown) before calling the
 * adapter. NoteAdData must be called after a show so the count and last-show time advance;
 * otherwise mCount and mLastTime stay as loaded.
 */
package com.nf.ad;

import android.app.Activity;

import app.common.AppInfoUtil;
import app.common.Logger;
import app.common.PrefUtil;
import app.common.ReflectUtil;

import com.nf.notification.NFNotification;

import sdk.AdSdk;

import com.alibaba.fastjson.JSON;

import expression.Evaluator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdManager {
    /**
     * Adapter cached by GetAdBase once a lookup returns non-null.
     */
    AdBase mAdBase;

    /**
     * Primary config store, one AdObject per CpPlaceId; AddAdObject replaces only the config on a
     * repeat id, so mCount and mLastTime survive config refreshes.
     */
    private final Map<String, AdObject> mAdObjectHandlers = new HashMap<>();
    /**
     * Secondary index keyed "AdType_AdIdx", e.g. type 3 idx 2 gives "3_2"; only the first
     * placement registered for a key is kept, and it is the same AdObject instance stored in
     * mAdObjectHandlers.
     */
    private final Map<String, AdObject> mAdObjectGroupHandlers = new HashMap<>();

    public void init() {

    }

    /**
     * Returns true only when the placement is known, enabled, under its total cap, past the
     * protection period, passes its conditions (or frequency rule when there are none) and is out
     * of cooldown; each rejection is logged and pushed as a data-log notification, except an
     * unknown placement, which only logs a warning.
     */
    private boolean CheckAdStatus(AdParam adParam) {
        if (mAdObjectHandlers.containsKey(adParam.mCpPlaceId)) {
            AdObject adObject = mAdObjectHandlers.get(adParam.mCpPlaceId);
            if (adObject != null) {
                // Milliseconds since the stored "first_open_time", compared against ProtectionTime
                // below.
                long runTime = System.currentTimeMillis() - PrefUtil.getLong("first_open_time");
                if (adObject.mAdConfigData.Status == 0) {
                    String err = "CheckAdStatus Ads is closed！ " + adObject.mAdConfigData.toString();
                    Logger.logDebug("nf_ad_lib", err);
                    NFNotification.PushData("Firebase_Data_Log", "LogNormal", err);
                    return false;
                }

                // Cap check: with Total 5 and mCount 5 the ad is refused; a Total of 9999 bypasses
                // the cap, matching NoteAdData, which stops counting for that value.
                if (adObject.mCount >= adObject.mAdConfigData.Total && adObject.mAdConfigData.Total != 9999) {
                    String err = "CheckAdStatus Ads have been shown!" + " target =" + adObject.mAdConfigData.Total + "; curCount=" + adObject.mCount;
                    NFNotification.PushData("Firebase_Data_Log", "LogNormal", err);
                    Logger.logDebugDefault(err);
                    return false;
                }

                // The whole condition, frequency and cooldown block runs only once the app has been
                // installed for ProtectionTime seconds, e.g. 30 gives 30000 ms since
                // "first_open_time"; before that the method falls through to false.
                if (runTime >= adObject.mAdConfigData.ProtectionTime * 1000L) {
                    List<AdCondition> conditions = adObject.mAdConfigData.Conditions;
                    // Non-empty Conditions take priority; FrequencyType is consulted only when the
                    // list is null or empty, and only in the 100..199 range, so values outside it
                    // skip the frequency check entirely.
                    if (conditions != null && conditions.size() > 0) {
                        if (!CheckConditions(adObject, adParam)) {
                            String err = "CheckAdStatus Ads is CheckConditions false！ " + adParam.mCpPlaceId;
                            NFNotification.PushData("Firebase_Data_Log", "LogNormal", err);
                            Logger.logDebugDefault(err);
                            return false;
                        }
                    } else {
                        if (adObject.mAdConfigData.FrequencyType >= 100 && adObject.mAdConfigData.FrequencyType < 200) {
                            if (!CheckFrequency(adObject, adParam)) {
                                String err = "CheckAdStatus Ads is CheckFrequency false！ " + adParam.mCpPlaceId;
                                NFNotification.PushData("Firebase_Data_Log", "LogNormal", err);
                                Logger.logDebugDefault(err);
                                return false;
                            }
                        }
                    }

                    // A zero mLastTime skips the cooldown; only NoteAdData sets it, and only for
                    // types 3, 4, 12, 13 and 14.
                    if (adObject.mLastTime == 0) return true;

                    long curTime = System.currentTimeMillis() - adObject.mLastTime;
                    // CdTime is in seconds: with CdTime 60, a last show 45000 ms ago fails and one
                    // 60000 ms ago passes.
                    if (curTime >= adObject.mAdConfigData.CdTime * 1000L) return true;


                    String err = "CheckAdStatus Ad cd!" + " targetCd =" + adObject.mAdConfigData.CdTime + "; curTime=" + curTime;
                    NFNotification.PushData("Firebase_Data_Log", "LogNormal", err);
                    Logger.logDebugDefault(err);
                    return false;
                }
            }
        } else {
            String err = " CheckAdStatus Ads is null！placeId:" + adParam.mCpPlaceId;
            Logger.logWarnArgs3("nf_ad_lib", Logger.describeAdType(adParam.mType), err);
        }

        return false;
    }

    /**
     * ConditionType 0 uses the structured Conditions list, 1 evaluates the Evaluator string after
     * substituting AdParam values; any other type returns false, so the ad is refused.
     */
    private boolean CheckConditions(AdObject adObject, AdParam adParam) {
        boolean result = false;
        if (adObject.mAdConfigData.ConditionType == 0) {
            return OldCheckConditions(adObject, adParam);
        } else if (adObject.mAdConfigData.ConditionType == 1) {
            // E.g. Evaluator "GameCount>3" with mGameCount 5 becomes "5>3" before evaluation.
            return Evaluator.evaluate(GetEvaluator(adObject.mAdConfigData.Evaluator, adParam));
        }

        return result;
    }

    /**
     * Compares AdParam.mValue with Frequency: 100 is ==, 101 >, 102 >=, 103 <, 104 <=; e.g. type
     * 102, Frequency 3, mValue 3 passes. Types 105..199 reach here from CheckAdStatus and return
     * false.
     */
    private boolean CheckFrequency(AdObject adObject, AdParam adParam) {
        boolean result = false;
        if (adObject.mAdConfigData.FrequencyType == 100) {
            if (adParam.mValue == adObject.mAdConfigData.Frequency) result = true;
        } else if (adObject.mAdConfigData.FrequencyType == 101) {
            if (adParam.mValue > adObject.mAdConfigData.Frequency) result = true;
        } else if (adObject.mAdConfigData.FrequencyType == 102) {
            if (adParam.mValue >= adObject.mAdConfigData.Frequency) result = true;
        } else if (adObject.mAdConfigData.FrequencyType == 103) {
            if (adParam.mValue < adObject.mAdConfigData.Frequency) result = true;
        } else if (adObject.mAdConfigData.FrequencyType == 104) {
            if (adParam.mValue <= adObject.mAdConfigData.Frequency) result = true;
        }

        return result;
    }

    /**
     * Plain text substitution of the three known keys with their AdParam values; replace swaps
     * every occurrence, while the contains tests look at the original text. Any other identifier
     * is left in place for Evaluator.
     */
    String GetEvaluator(String evaluatorTxt, AdParam adParam) {
        String result = evaluatorTxt;
        if (evaluatorTxt.contains("GameCount")) {
            result = result.replace("GameCount", String.valueOf(GetParamByKey("GameCount", adParam)));
        }
        if (evaluatorTxt.contains("RoundCount")) {
            result = result.replace("RoundCount", String.valueOf(GetParamByKey("RoundCount", adParam)));
        }

        if (evaluatorTxt.contains("Stage")) {
            result = result.replace("Stage", String.valueOf(GetParamByKey("Stage", adParam)));
        }

        return result;
    }

    /**
     * Folds the conditions left to right: the first sets the result; each later one is joined by
     * its own extra field, where "&&" ands it in and anything else ors it and stops the loop once
     * the result is true. E.g. [GameCount >= 3] then [Stage % 2 with extra "||"]: GameCount 4
     * gives true and the loop breaks before reading Stage.
     */
    Boolean OldCheckConditions(AdObject adObject, AdParam adParam) {
        boolean result = false;
        boolean partResult = false;
        for (int i = 0; i < adObject.mAdConfigData.Conditions.size(); i++) {
            AdCondition condition = adObject.mAdConfigData.Conditions.get(i);
            // Unknown keys read as 0 (see GetParamByKey), so a condition on an unsupported key
            // compares against 0.
            int curNum = GetParamByKey(condition, adParam);

            switch (condition.expression) {
                case "==":
                    partResult = curNum == condition.value;
                    break;
                case "<":
                    partResult = curNum < condition.value;
                    break;
                case ">":
                    partResult = curNum > condition.value;
                    break;
                case ">=":
                    partResult = curNum >= condition.value;
                    break;
                case "<=":
                    partResult = curNum <= condition.value;
                    break;
                case "%":
                    // "%" passes when curNum is a multiple of value, e.g. GameCount 6 with value
                    // 3; "!%" is its negation.
                    partResult = curNum % condition.value == 0;
                    break;
                case "!%":
                    partResult = curNum % condition.value != 0;
                    break;
                case "!=":
                    partResult = curNum != condition.value;
                    break;
                default:
                    partResult = false;
                    break;
            }

            if (i == 0) {
                result = partResult;
            } else {
                // extra is read only from the second condition on, so the first condition's extra
                // has no effect.
                if (condition.extra.equals("&&")) {
                    result = result && partResult;
                } else {
                    result = result || partResult;

                    if (result) break;
                }
            }
        }

        Logger.logDebug("nf_firebase_lib", "CheckConditions:  " + result);
        return result;
    }

    public void CloseConfigAd(String jsonStr) {
        AdParam adParam = JSON.parseObject(jsonStr, AdParam.class);
        OnCloseConfigAd(adParam);
    }

    /**
     * Types 100..103 are not closed through the adapter but announced on the Event_Ad channel;
     * nothing happens at all when no adapter is registered.
     */
    void OnCloseConfigAd(AdParam adParam) {
        adParam = CheckCanReplaceAdType(adParam);
        if (GetAdBase() != null) {
            if (adParam.mType >= 100 && adParam.mType <= 103) {
                NFNotification.Push("Event_Ad", "CloseAd", adParam.mType);
            } else {
                GetAdBase().CloseConfigAd(adParam);
            }
        }
    }

    public boolean CheckConfigAd(String jsonStr) {
        AdParam adParam = JSON.parseObject(jsonStr, AdParam.class);
        return OnCheckConfigAd(adParam);
    }

    /**
     * A failed CheckAdStatus returns false only in test mode; outside test mode the adapter's own
     * availability check decides whether or not the status check passed.
     */
    boolean OnCheckConfigAd(AdParam adParam) {
        adParam = CheckCanReplaceAdType(adParam);
        boolean result = false;
        if (GetAdBase() != null) {
            if (CheckAdStatus(adParam)) {
                result = GetAdBase().CheckConfigAd(adParam);
            } else {
                if (AdSdk.getInstance().isTest) {
                    Logger.logDebugDefault("Ad not filling well！" + adParam.mCpPlaceId);
                } else {
                    result = GetAdBase().CheckConfigAd(adParam);
                }
            }
        }

        return result;
    }

    public void ShowConfigAd(String jsonStr) {
        AdParam adParam = JSON.parseObject(jsonStr, AdParam.class);
        OnShowConfigAd(adParam);
    }

    /**
     * Null params return false before any type replacement. Types 100..103 go out as a ShowAd
     * event and report false. Otherwise CheckAdStatus blocks the show only in test mode, where a
     * refusal still sends OnFailed to the adapter so a failure callback is produced.
     */
    boolean OnShowConfigAd(AdParam adParam) {
        if (adParam == null) {
            return false;
        }
        adParam = CheckCanReplaceAdType(adParam);
        boolean result = false;

        if (GetAdBase() != null) {
            if (adParam.mType >= 100 && adParam.mType <= 103) {// types 100-103 are forwarded as an event instead of going to the ad lib
                NFNotification.Push("Event_Ad", "ShowAd", adParam.mType, adParam.mCpPlaceId, adParam.mPosX, adParam.mPosY);
            } else {
                if (CheckAdStatus(adParam)) {
                    result = TryShowConfigAd(adParam);
                } else {
                    if (AdSdk.getInstance().isTest) {
                        Logger.logInfoTagged("nf_ad_lib", "Ad not filling well！" + adParam.mCpPlaceId);
                        GetAdBase().OnFailed(adParam.mType, adParam.mCpPlaceId);
                    } else {
                        result = TryShowConfigAd(adParam);
                    }
                }
            }
        } else {
            // Without an adapter, only the WhitePackage channel gets a result: an AdInfo with
            // mStatus 1 for this type and placement is passed to the static OnVideoAdReward of
            // UnitySendMessage or, if that method is not found, to OnVideoAdRewardTest of
            // PushJniService, and the call returns true.
            Logger.logErrorTagged("nf_ad_lib", "Ad lib does not exist ");
            if (AppInfoUtil.getChannel().equals("WhitePackage")) {
                try {
                    AdInfo info = AdInfo.Create();
                    info.mType = adParam.mType;
                    info.mStatus = 1;
                    info.mPlaceId = adParam.mCpPlaceId;

                    Method showToUnity = ReflectUtil.getStaticMethod("com.nf.service.UnitySendMessage", "OnVideoAdReward", AdInfo.class);
                    //cocos
                    if (showToUnity == null) {
                        Logger.logErrorTagged("nf_ad_lib", "not is unity");
                        Method showToCocos = ReflectUtil.getStaticMethod("com.wogame.service.PushJniService", "OnVideoAdRewardTest", Activity.class, AdInfo.class);
                        if (showToCocos != null) {
                            showToCocos.invoke(this, AdSdk.getAppManager().GetActivity(), info);
                        } else {
                            Logger.logErrorTagged("nf_ad_lib", "not get cocos2dx");
                        }
                    } else {
                        showToUnity.invoke(this, info);
                    }

                    // The AdInfo from AdInfo.Create is handed back through Recycle after delivery;
                    // an exception from invoke skips both the recycle and result = true.
                    AdInfo.Recycle(info);
                    result = true;
                } catch (Exception e) {
                    Logger.logErrorTagged("nf_ad_lib", e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * For types that need a check (see isNeedCheck) the adapter must report the ad ready before
     * ShowConfigAd is called; other types are shown without asking and always return true.
     */
    private boolean TryShowConfigAd(AdParam adParam) {
        boolean canShow = false;
        if (isNeedCheck(adParam)) {
            canShow = GetAdBase().CheckConfigAd(adParam);
        } else {
            canShow = true;
        }

        if (canShow) {
            GetAdBase().ShowConfigAd(adParam);
        } else {
            Logger.logInfoTagged("nf_ad_lib", "TryShowConfigAd()=> Ad check is false！" + adParam.mCpPlaceId);
            if (isNeedCheck(adParam)) {
                GetAdBase().OnFailed(adParam.mType, adParam.mCpPlaceId);
            }
        }

        return canShow;
    }

    /**
     * Same type set (3, 4, 12, 13, 14) for which NoteAdData stamps mLastTime.
     */
    private boolean isNeedCheck(AdParam adParam) {
        return adParam.mType == 3 || adParam.mType == 14 || adParam.mType == 4 || adParam.mType == 12 || adParam.mType == 13;
    }

    /**
     * Test mode only: when the configured AdType is the paired type of the requested one (2/8,
     * 1/9, 3/13, either direction), the request is switched to the configured type and switched
     * back if the adapter reports it unavailable. E.g. a type 2 request for a placement configured
     * as 8 becomes 8 if ready, else stays 2. The AdParam is changed in place and also returned.
     */
    AdParam CheckCanReplaceAdType(AdParam adParam) {
        if (AdSdk.getInstance().isTest) {
            if (!GetCanReplaceAdType(adParam.mType)) {
                return adParam;
            }

            if (mAdObjectHandlers.containsKey(adParam.mCpPlaceId)) {
                AdObject adObject = mAdObjectHandlers.get(adParam.mCpPlaceId);
                if (adObject != null && adObject.mAdConfigData.AdType != adParam.mType) {
                    int oldType = adParam.mType;
                    if (adParam.mType == 2 && adObject.mAdConfigData.AdType == 8) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    } else if (adParam.mType == 8 && adObject.mAdConfigData.AdType == 2) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    } else if (adParam.mType == 1 && adObject.mAdConfigData.AdType == 9) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    } else if (adParam.mType == 9 && adObject.mAdConfigData.AdType == 1) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    } else if (adParam.mType == 3 && adObject.mAdConfigData.AdType == 13) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    } else if (adParam.mType == 13 && adObject.mAdConfigData.AdType == 3) {
                        adParam.mType = adObject.mAdConfigData.AdType;
                    }

                    // GetCanShowAd asks the adapter about the new type and is false when no
                    // adapter exists, so without an adapter the original type is restored.
                    if (oldType != adParam.mType) {
                        boolean canShow = GetCanShowAd(adParam);
                        if (!canShow) {
                            adParam.mType = oldType;
                        }
                    }
                }
            }
        }

        return adParam;
    }

    boolean GetCanReplaceAdType(int adType) {
        return adType == 2 || adType == 1 || adType == 3
                || adType == 9 || adType == 8 || adType == 13;
    }

    boolean GetCanShowAd(AdParam adParam) {
        boolean result = false;
        if (GetAdBase() != null) {
            result = GetAdBase().CheckConfigAd(adParam);
        }

        return result;
    }

    private int GetParamByKey(AdCondition condition, AdParam adParam) {
        return GetParamByKey(condition.key, adParam);
    }

    /**
     * Keys other than GameCount, RoundCount and Stage, including null, give 0.
     */
    int GetParamByKey(String key, AdParam adParam) {
        int result = 0;
        if (Objects.equals(key, "GameCount")) {
            result = adParam.mGameCount;
        } else if (Objects.equals(key, "RoundCount")) {
            result = adParam.mRoundCount;
        } else if (Objects.equals(key, "Stage")) {
            result = adParam.mStage;
        }

        return result;
    }

    /**
     * Called after a show: bumps mCount and stores it as "Ad_"+placeId so AddAdObject can restore
     * it later, unless Total is 9999. For adType 3, 4, 12, 13 or 14 it also sets mLastTime, which
     * this class keeps only in memory; the adType argument decides this, not the configured
     * AdType.
     */
    public void NoteAdData(int adType, String adPlaceId) {
        AdObject adObject = mAdObjectHandlers.get(adPlaceId);
        if (adObject != null) {
            if (adObject.mAdConfigData.Total != 9999) {
                adObject.mCount++;
                PrefUtil.putInt("Ad_"
                        + adPlaceId, adObject.mCount);
            }

            switch (adType) {
                case 3:
                case 4:
                case 12:
                case 13:
                case 14:
                    adObject.mLastTime = System.currentTimeMillis();
                    break;
            }
        } else {
            Logger.logWarnTagged("nf_ad_lib", "NoteAdData Ad does not exist " + adPlaceId);
        }
    }

    /**
     * Lazily fetches the adapter registered as nf_ad_lib; a null lookup is retried on every call
     * until one is found.
     */
    public AdBase GetAdBase() {
        if (mAdBase == null) mAdBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");

        return mAdBase;
    }

    /**
     * A repeat CpPlaceId only swaps mAdConfigData, keeping count and last-show time and leaving
     * the group index untouched; a new id restores its count from "Ad_"+id. Parse and other
     * exceptions are reported through the data-log notification, not thrown.
     */
    public void AddAdObject(String jsonStr) {
        try {
            AdConfigData adConfigData = JSON.parseObject(jsonStr, AdConfigData.class);

            if (mAdObjectHandlers.containsKey(adConfigData.CpPlaceId)) {
                AdObject adObject = mAdObjectHandlers.get(adConfigData.CpPlaceId);
                if (adObject != null) {
                    adObject.mAdConfigData = adConfigData;
                }
            } else {
                AdObject adObject = new AdObject();
                adObject.mAdConfigData = adConfigData;
                adObject.mCount = PrefUtil.getInt("Ad_" + adObject.mAdConfigData.CpPlaceId);
                mAdObjectHandlers.put(adObject.mAdConfigData.CpPlaceId, adObject);

                //group
                String groupId = adObject.mAdConfigData.AdType + "_" + adObject.mAdConfigData.AdIdx;
                if (!mAdObjectGroupHandlers.containsKey(groupId)) {
                    mAdObjectGroupHandlers.put(groupId, adObject);
                }
            }
        } catch (Exception e) {
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
    }

    public AdObject GetAdObject(String adPlaceId) {
        return mAdObjectHandlers.get(adPlaceId);
    }

    /**
     * Returns the first placement registered for this type and index, or null.
     */
    public AdObject GetAdObjectByIdx(int adType, int adIdx) {
        String groupId = adType + "_" + adIdx;
        return mAdObjectGroupHandlers.get(groupId);
    }

    /**
     * These AdParam overloads skip JSON parsing but share the same On* paths as the string
     * versions.
     */
    public boolean ShowConfigAd(AdParam adParam) {
        return OnShowConfigAd(adParam);
    }

    public boolean CheckConfigAd(AdParam adParam) {
        return OnCheckConfigAd(adParam);
    }

    public void CloseConfigAd(AdParam adParam) {
        OnCloseConfigAd(adParam);
    }

    public void SetAllData() {
        if (!mAdObjectHandlers.containsKey("")) {
            AdObject adObject = new AdObject();
            adObject.mAdConfigData = JSON.parseObject("", AdConfigData.class);
            adObject.mCount = PrefUtil.getInt("Ad_" + "");
            mAdObjectHandlers.put("", adObject);
        }
    }
}
