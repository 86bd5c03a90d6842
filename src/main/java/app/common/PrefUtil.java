/*
 * Wraps one private SharedPreferences file named "myData" with typed getters and setters.
 * setContext must supply a context first; getPreferences then opens the file lazily on first use
 * and caches it. Until a context exists, every access logs an error and reports through
 * NFNotification.PushData. In that state the getters return their defaults and the setters write
 * nothing.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nf.notification.NFNotification;

/**
 * 用于保存App的一些配置在本地 sp
 */
public class PrefUtil {
    private static SharedPreferences preferences;
    /**
     * Only the first non-null context is kept, and once preferences are opened the file stays
     * bound to it.
     */
    private static Context appContext;

    /**
     * 获取sp中浮点类型的数据
     */
    public static float getFloat(String key) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            // A missing key reads as 0; a key stored with another type makes SharedPreferences
            // throw, which is not caught here.
            return pre.getFloat(key, 0F);
        }
        return 0F;
    }

    /**
     * 获取sp中整型类型的数据
     */
    public static int getInt(String key) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            return pre.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Returns a boxed value that is never null, because the default is substituted on both paths.
     */
    public static Long getLong(String key) {
        return getLongWithDefault(key, 0L);
    }

    public static Long getLongWithDefault(String key,long defaultValue) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            return pre.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 获取sp中String类型的数据
     */
    public static String getString(String key, String defValue) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            return pre.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * 存入boolean类型的数据
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean(key, value);
            // apply updates the in-memory values at once and writes to disk asynchronously, so a
            // read right after sees the new value.
            editor.apply();
        }
    }

    /**
     * 设置 Context
     */
    public static void setContext(Context mContext) {
        if (appContext == null)
            appContext = mContext;
    }

    /**
     * 存入float类型的数据
     */
    public static void putFloat(String key, float value) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /**
     * 存入int类型的数据
     */
    public static void putInt(String key, int value) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * 存入long类型的数据
     */
    public static void putLong(String key, long value) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * 存入String类型的数据
     */
    public static void putString(String key, String value) {
        SharedPreferences pre = getPreferences();
        if (pre != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }


    private static SharedPreferences getPreferences() {
        if (appContext == null) {
            Logger.logError("mContext");
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("NFSetting mContext is null"));
        }
        // Opened only once; the appContext check makes callers get null back instead of a
        // NullPointerException when no context was set.
        if (preferences == null && appContext != null) {
            preferences = appContext.getSharedPreferences("myData", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
