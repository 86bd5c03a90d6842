package analytics;

import app.common.EventBundle;
import app.common.StringUtil;

import sdk.AdSdk;

/**
 * 为广告上报相关的事件
 */
public class AdReport {

    /**
     * 发送广告相关事件的基础方法，通常由专用方法调用
     *
     * @param event    事件名称
     * @param ad_type  广告类型
     * @param ad_name  广告单元名称
     * @param value    相关数字（价值或时间等）
     * @param platform 广告平台
     * @param err      错误代码
     * @param currency 分析币种
     */
    public static void reportAdEvent(String event, String ad_type, String ad_name, String value, String platform, String err, String currency) {
        // Ad unit name goes in as nf_name; the bundle's event name is set separately.
        EventBundle eventBundle = EventBundle.create("nf_name", ad_name);
        eventBundle.name = event;
        eventBundle.put("nf_type", ad_type);
        // Empty or null optional fields are left out of the bundle rather than sent as blank keys.
        if (!StringUtil.isNullOrEmpty(value)) {
            eventBundle.put("nf_value", value);
        }
        if (!StringUtil.isNullOrEmpty(platform))
            eventBundle.put("nf_platform", platform);
        if (!StringUtil.isNullOrEmpty(err))
            eventBundle.put("nf_error", err);
        // The currency string is stored under the key "value", not under a currency key.
        if (!StringUtil.isNullOrEmpty(currency))
            eventBundle.put("value", currency);
        // Only the main analytics adapter gets ad events; with none installed the event is
        // dropped.
        if (AdSdk.getAdapterRegistry().getFirebaseLib() != null)
            AdSdk.getAdapterRegistry().getFirebaseLib().onFirebaseEvent(event, eventBundle.getBundle());
        // Recycled after the send, so adapters must not keep the bundle or its Bundle past
        // onFirebaseEvent.
        eventBundle.recycle();
    }

    /**
     * 上报banner事件数据，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event    事件名称
     * @param name     广告单元名称
     * @param value    价值，用于点击和收益事件，如填充事件此项可以置空
     * @param platform 广告平台
     * @param err      错误代码
     */
    public static void reportBanner(String event, String name, String value, String platform, String err) {
        // Every wrapper passes "" for currency, so no "value" key is sent unless a WithValue
        // variant is used.
        reportAdEvent(event, "banner", name, value, platform, err, "");
    }

    /**
     * 上报插页广告事件数据，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event    事件名称
     * @param name     广告单元名称
     * @param value    价值，用于点击和收益事件，如填充事件此项可以置空
     * @param platform 广告平台
     * @param err      错误代码
     */
    public static void reportInterstitial(String event, String name, String value, String platform, String err) {
        reportInterstitialWithValue(event, name, value, platform, err, "");
    }

    /**
     * 上报插页广告事件数据和收益金额，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event  事件名称
     * @param name   广告单元名称
     * @param value  价值，用于点击和收益事件
     * @param platform 广告平台
     * @param err    错误代码
     * @param currency 使用货币
     */
    public static void reportInterstitialWithValue(String event, String name, String value, String platform, String err, String currency) {
        // Interstitials are tagged "int" in nf_type.
        reportAdEvent(event, "int", name, value, platform, err, currency);
    }

    /**
     * 上报横幅广告事件数据，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event    事件名称
     * @param name     广告单元名称
     * @param value    价值，用于点击和收益事件，如填充事件此项可以置空
     * @param platform 广告平台
     * @param err      错误代码
     */
    public static void reportNativeBanner(String event, String name, String value, String platform, String err) {
        reportAdEvent(event, "nativeBanner", name, value, platform, err, "");
    }

    /**
     * 上报奖励插页广告事件数据，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event    事件名称
     * @param name     广告单元名称
     * @param value    价值，用于点击和收益事件，如填充事件此项可以置空
     * @param platform 广告平台
     * @param err      错误代码
     */
    public static void reportReward(String event, String name, String value, String platform, String err) {
        reportRewardWithValue(event, name, value, platform, err, "");
    }

    /**
     * 上报激励插页广告事件数据和收益金额，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event  事件名称
     * @param name   广告单元名称
     * @param value  价值，用于点击和收益事件
     * @param platform 广告平台
     * @param err    错误代码
     * @param currency 使用货币
     */
    public static void reportRewardWithValue(String event, String name, String value, String platform, String err,String currency) {
        reportAdEvent(event, "reward", name, value, platform, err, currency);
    }

    /**
     * 上报开屏广告事件数据，当发生点击、展示、加载、填充等情况时都可以使用这个接口
     *
     * @param event    事件名称
     * @param name     广告单元名称
     * @param value    价值，用于点击和收益事件，如填充事件此项可以置空
     * @param platform 广告平台
     * @param err      错误代码
     */
    public static void reportSplash(String event, String name, String value, String platform, String err) {
        reportAdEvent(event, "splash", name, value, platform, err, "");
    }
}
