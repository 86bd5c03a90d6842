package analytics;

import com.nf.ad.AdInfo;

import sdk.AdSdk;

/**
 * 远端配置基类。可以重载为各种平台的实现
 */
public class RemoteConfig extends AdListener {
    /**
     * 静态读取一个双精度浮点变量
     *
     * @param key 要读取的变量
     * @return 返回值
     */
    public static double getDouble(String key) {
        // With no remote config installed every static getter falls back to its default: 0, the
        // given default, or "".
        RemoteConfig config = AdSdk.getAdapterRegistry().getFirebaseLib();
        if (config != null)
            return config.readDouble(key);
        else
            return 0;
    }

    /**
     * 静态读取一个长整数变量
     *
     * @param key 要读取的变量
     * @return 返回值
     */
    public static long getLong(String key) {
        // Default 0, so a missing key and a stored 0 look the same to callers.
        return getLongOr(key, 0);
    }

    public static long getLongOr(String key, long defval) {
        RemoteConfig config = AdSdk.getAdapterRegistry().getFirebaseLib();
        if (config != null)
            return config.readLong(key, defval);
        else
            return defval;
    }

    /**
     * 静态读取一个字符串
     *
     * @param key 要读取的变量
     * @return 返回值
     */
    public static String getString(String key) {
        RemoteConfig config = AdSdk.getAdapterRegistry().getFirebaseLib();
        if (config != null)
            return config.readString(key);
        else
            return "";
    }

    /**
     * 阅读一个双精度浮点变量，如果无法找到该变量，则返回默认值
     *
     * @param key 要读取的变量
     * @return 返回值
     */
    public double readDouble(String key) {
        // Base readers ignore the key and always return the default; platform subclasses supply
        // real lookups.
        return 0;
    }

    public long readLong(String key, long defval) {
        return defval;
    }

    /**
     * 阅读一个字符串，如果无法找到该变量，则返回空字符串（不会返回null）
     *
     * @param key 要读取的变量
     * @return 返回值
     */
    public String readString(String key) {
        // Returns "" rather than null so getString callers never need a null check.
        return "";
    }

    /**
     * 当广告展示时，发送广告数据
     *
     * @param data 广告展示数据，见AdInfo描述
     */
    public void onAdInfo(AdInfo data) { }

    /**
     * 当埋点请求发送自定义数据时触发，包含一个事件名称和一段JSON字符串
     *
     * @param event 事件名称
     * @param data  JSON字符串
     */
    public void onCustomEvent(String event, String data) { }
}
