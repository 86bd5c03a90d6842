/*
 * Central logging for the library. Debug and warning output, and the ...ToString helpers that feed
 * it, run only while setDebugEnabled(true) is in effect; error and info messages always reach the
 * log. The multi-part methods concatenate up to ten string parts in the builder from
 * StringUtil.getBuilder() before a single Log call, so callers can pass pieces without joining
 * them first. The ...ToString helpers return "" when debugging is off, so log arguments cost
 * little when nothing is written.
 */
package app.common;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class Logger {
    /**
     * Off by default, so debug and warning output stay silent until setDebugEnabled(true).
     */
    private static boolean debugEnabled = false;

    public static String describeAdType(int adTypeInt) {
        // Labels are built only for debug logs; with debugging off every code maps to "".
        if (!isDebugEnabled())
            return "";
        switch (adTypeInt) {
            case 1: {
                return "BannerTop";
            }
            case 2: {
                return "BannerBottom";
            }
            case 3: {
                return "Interstitial";
            }
            case 4: {
                return "RewardVideo";
            }
            case 5: {
                return "Native";
            }
            case 7: {
                return "Splash";
            }
            case 11: {
                return "Interactive";
            }
            case 8: {
                return "BannerNative";
            }
            case 102: {
                return "CrossIcon";
            }
            case 6: {
                return "FullScreenVideo";
            }
            case 103: {
                return "CrossIcons";
            }
            case 104: {
                return "CrossFloat";
            }
            case 101: {
                return "CrossFolder";
            }
            case 9: {
                return "BannerNativeTop";
            }
            case 100: {
                return "CrossCard";
            }
            case 10: {
                return "InterstitialGraphic";
            }
            case 12: {
                return "IntRewardVideo";
            }
            case 14: {
                return "IntGraphic";
            }
            case 13: {
                return "NativeInt";
            }
            case 202: {
                return "IAInteractive";
            }
            case 201: {
                return "IAIcon";
            }
            case 203: {
                return "IAWall";
            }
        }

        // Unlisted codes fall back to their decimal text, e.g. 15 gives "15".
        return "" + adTypeInt;
    }

    public static void logWarnTagged(String tag, String msg) {
        if (isDebugEnabled())
            Log.w(tag, msg);
    }

    /**
     * The number in each ArgsN name counts the tag plus the message parts, here the tag and two
     * parts; the remaining parts are padded with "".
     */
    public static void logWarnArgs3(final String tag, final String arg1, final String arg2) {
        logWarnFull(tag, arg1, arg2, "", "", "", "", "", "", "", "");
    }

    public static void logWarnArgs4(final String tag, final String arg1, final String arg2, final String arg3) {
        logWarnFull(tag, arg1, arg2, arg3, "", "", "", "", "", "", "");
    }

    public static void logWarnArgs5(final String tag, final String arg1, final String arg2, final String arg3, final String arg4) {
        logWarnFull(tag, arg1, arg2, arg3, arg4, "", "", "", "", "", "");
    }

    public static void logWarnArgs6(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5) {
        logWarnFull(tag, arg1, arg2, arg3, arg4, arg5, "", "", "", "", "");
    }

    public static void logWarnArgs8(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7) {
        logWarnFull(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, "", "", "");
    }

    public static void logWarnFull(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7, final String arg8, final String arg9, final String arg10) {
        if (isDebugEnabled()) {
            // Each getBuilder() call here must return the same builder for the parts to reach the
            // log; it is emptied first so that earlier text is not repeated. A null part appends
            // the text "null".
            StringUtil.getBuilder().setLength(0);
            StringUtil.getBuilder().append(arg1);
            StringUtil.getBuilder().append(arg2);
            StringUtil.getBuilder().append(arg3);
            StringUtil.getBuilder().append(arg4);
            StringUtil.getBuilder().append(arg5);
            StringUtil.getBuilder().append(arg6);
            StringUtil.getBuilder().append(arg7);
            StringUtil.getBuilder().append(arg8);
            StringUtil.getBuilder().append(arg9);
            StringUtil.getBuilder().append(arg10);
            Log.w(tag, StringUtil.getBuilder().toString());
        }
    }

    /**
     * Governs every isDebugEnabled check in this class, including the ...ToString helpers.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Uses the library's fixed tag nf_common_lib, the same tag as logError and logInfo.
     */
    public static void logDebugDefault(String msg) {
        if (isDebugEnabled()) {
            Log.d("nf_common_lib", msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logDebugArgs3(final String tag, final String arg1, final String arg2) {
        logDebugFull(tag, arg1, arg2, "", "", "", "", "", "", "", "");
    }

    public static void logDebugArgs4(final String tag, final String arg1, final String arg2, final String arg3) {
        logDebugFull(tag, arg1, arg2, arg3, "", "", "", "", "", "", "");
    }

    public static void logDebugArgs5(final String tag, final String arg1, final String arg2, final String arg3, final String arg4) {
        logDebugFull(tag, arg1, arg2, arg3, arg4, "", "", "", "", "", "");
    }

    /**
     * Takes the tag and six parts; the rest are padded with "".
     */
    public static void logDebugArgs7(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6) {
        logDebugFull(tag, arg1, arg2, arg3, arg4, arg5, arg6, "", "", "", "");
    }

    public static void logDebugArgs9(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7, final String arg8) {
        logDebugFull(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, "", "");
    }

    /**
     * Same assembly as logWarnFull, but written at debug level.
     */
    public static void logDebugFull(final String tag, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7, final String arg8, final String arg9, final String arg10) {
        if (isDebugEnabled()) {
            StringUtil.getBuilder().setLength(0);
            StringUtil.getBuilder().append(arg1);
            StringUtil.getBuilder().append(arg2);
            StringUtil.getBuilder().append(arg3);
            StringUtil.getBuilder().append(arg4);
            StringUtil.getBuilder().append(arg5);
            StringUtil.getBuilder().append(arg6);
            StringUtil.getBuilder().append(arg7);
            StringUtil.getBuilder().append(arg8);
            StringUtil.getBuilder().append(arg9);
            StringUtil.getBuilder().append(arg10);
            Log.d(tag, StringUtil.getBuilder().toString());
        }
    }

    /**
     * Errors and info are written whatever the debug switch says.
     */
    public static void logError(String msg) {
        Log.e("nf_common_lib", msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i("nf_common_lib", msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Returns "" when debugging is off, so argument building for disabled logs stays cheap; the
     * helpers below follow the same rule.
     */
    public static String intToString(int value) {
        if (isDebugEnabled())
            return "" + value;
        return "";
    }

    public static String longToString(long value) {
        if (isDebugEnabled())
            return String.valueOf(value);
        return "";
    }

    /**
     * A null bundle becomes the text "null".
     */
    public static String bundleToString(Bundle value) {
        if (isDebugEnabled())
            return "" + value;
        return "";
    }

    /**
     * Unboxes value, so a null Long throws while debugging is on.
     */
    public static String longObjectToString(Long value) {
        if (isDebugEnabled())
            return Long.toString(value);
        return "";
    }

    /**
     * Serialises the object to JSON with fastjson instead of calling toString.
     */
    public static String objectToString(Object value) {
        if (isDebugEnabled())
            return JSON.toJSONString(value);
        return "";
    }

    public static String booleanToString(boolean value) {
        if (isDebugEnabled())
            return Boolean.toString(value);
        return "";
    }

    /**
     * 1 labels local data, 2 server data and anything else the default value; unlike the helpers
     * above, it ignores the debug switch.
     */
    public static String getSourceLabel(int source) {
        return (source == 1 ? "本地数据" : source == 2 ? "服务器数据" : "默认值");
    }
}
