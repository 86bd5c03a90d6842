/*
 * Turns play time, counts and ad revenue into threshold analytics events, with the rules for each
 * event name supplied by AdSdk's BI manager. Kind 1 events go to the Firebase adapter and
 * HippoAnalytics, and kind 2 events go to the Singular adapter. init sends retention days and
 * starts a timer that, every five seconds, measures unpaused time as Online events and sends one
 * queued event. Tracked values pass through trackTimedEvent or trackByKey into trackCountedEvent
 * or trackCurrencyValue, which compare a stored running total with the next configured threshold.
 * Events built before the Firebase adapter reports ready wait in pendingEvents, and
 * recordFirstOpen sets the sessionStart that the timer measures from.
 */
package analytics;

import com.nf.common.lib.R;
import com.nf.model.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.common.AppInfoUtil;
import app.common.Clock;
import app.common.EventBundle;
import app.common.Logger;
import app.common.PrefUtil;

import sdk.AdSdk;
import expression.Evaluator;

/**
 * 分析事件跟踪辅助工具。专门用来传递各种依赖时间的事件，如在线时长等。
 * 如果因为初始化过晚，没法立即发送事件，则会自动缓存，等SDK加载完毕之后再进行发送。
 */
public class EventTracker {
    /**
     * Latches to true the first time canDispatch sees a ready Firebase adapter, and is never
     * cleared afterwards.
     */
    boolean listenerReady = false;
    /**
     * Synchronized because the timer thread drains this list while caller threads may be appending
     * to it.
     */
    private final List<EventBundle> pendingEvents = Collections.synchronizedList(new ArrayList<>());
    long runningDays = 0;
    /**
     * Milliseconds spent paused since the last timer tick; the tick subtracts this value and then
     * resets it to zero.
     */
    long pausedTime;
    /**
     * Start of the current measuring interval, moved forward to the tick time on each unpaused
     * tick.
     */
    private long sessionStart;
    long pauseStart;
    boolean paused = false;
    boolean started = false;//在初始化之前不要算在线时长
    /**
     * Set to 1 when the bi_flags resource contains BI_MI; in that mode sendValueEvent gives
     * GameEnd events different names.
     */
    private int biMode = 0;
    /**
     * Keeps a second dispatch from starting while one queued event is still being sent.
     */
    boolean dispatching = false;
    private com.alibaba.fastjson.JSONObject userProps = null;
    private long adsStart;

    private void trackOnline(long in_time, long currentTime) {
        trackTimedEvent("Online", in_time, currentTime, 0);
        trackTimedEvent("OnlineOnce", in_time, currentTime, 0);
    }

    /**
     * Kind 1 events reach both Firebase and HippoAnalytics with their full bundle, while kind 2
     * events pass only their name to Singular. Events of any other kind are only recycled, so the
     * bundle must not be used after this call.
     */
    protected void dispatchEvent(EventBundle event) {
        if (event.kind == 1) {
            if (AdSdk.getAdapterRegistry().getFirebaseLib() != null)
                AdSdk.getAdapterRegistry().getFirebaseLib().onEventRecord(event.name, event);
            if (AdSdk.getAdapterRegistry().getLib("HippoAnalytics") != null)
                AdSdk.getAdapterRegistry().getLib("HippoAnalytics").onEventRecord(event.name, event);
        } else if (event.kind == 2) {
            AdListener listener = AdSdk.getAdapterRegistry().getLib("nf_singular_lib");
            if (listener != null)
                listener.onSingularEvent(event.name);
        }
        event.recycle();
    }

    /**
     * 基础初始化工作：计算留存天数并启动在线时长定时器
     */
    public void init() {
        try {
            if (AppInfoUtil.getStringResource(R.string.bi_flags).contains("BI_MI")) {
                biMode = 1;
            }
            // Whole days since the stored first open time; recordFirstOpen writes that time.
            runningDays = Clock.daysSince(PrefUtil.getLong("first_open_time"));
            Logger.logDebugArgs5("nf_common_lib_bi", "running_days=", Logger.longToString(runningDays), ",first_open_time=", Logger.longObjectToString(PrefUtil.getLong("first_open_time")));
            long keepday = PrefUtil.getLong("running_days");
            // The stored day count changes at most once per day, so Retention is sent once for
            // each new day. The value passed is the day count itself, not a duration.
            if (runningDays != keepday) {//发送留存数据
                PrefUtil.putLong("running_days", runningDays);
                trackTimedEvent("Retention", runningDays, 0, 0.);
                PrefUtil.putBoolean("app_update_long", false);
                AdSdk.getBiManager().clearTimedConfigs();
            }

            started = true;
            // Each tick measures the time from sessionStart to now, minus pausedTime. For example,
            // ticks 5000 ms apart with 1200 ms paused between them report 3800 ms.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!paused) {//暂停期间不统计
                        long currentTime = System.currentTimeMillis();
                        long in_time = currentTime - sessionStart - pausedTime;
                        // Only one queued event is sent per tick, so ten queued events take about
                        // fifty seconds to drain.
                        if (canDispatch() && !dispatching && pendingEvents.size() > 0) {
                            dispatching = true;//发送中标记避免重复发送相同的事件
                            EventBundle eventBundle = pendingEvents.get(0);
                            pendingEvents.remove(eventBundle);
                            dispatchEvent(eventBundle);//每次只发送一个缓存事件
                            dispatching = false;
                        }
                        trackOnline(in_time, currentTime);
                        // Resetting both values makes the next tick measure only the new interval;
                        // trackCountedEvent keeps the running total.
                        pausedTime = 0;
                        sessionStart = currentTime;
                    }
                }
            };
            Timer timer = new Timer();
            // The first tick runs after one second and the following ticks run every five seconds.
            timer.schedule(task, 1000, 5000);//每5秒检查一次
        } catch (Exception e) {
            Logger.logErrorTagged("nf_common_lib_bi","init " + e.getMessage());
        }
    }

    /**
     * 在插页实际展示时调用，传入实际的金额（美元，以展示事件为准）
     * @param ecpm 展示的广告价值
     */
    public void onInterstitialShow(double ecpm) {
        // Marks when the interstitial started showing; trackAdsTime measures the time from this
        // point.
        adsStart = Clock.nowMillis();
        trackTimedEvent("IntShow", 1, 0, ecpm);
    }

    /**
     * 在激励实际展示时调用，传入实际的金额（美元，以展示事件为准）
     * @param ecpm 展示的广告价值
     */
    public void onRewardShow(double ecpm) {
        trackTimedEvent("RvShow", 1, 0, ecpm);
    }

    /**
     * Each threshold is tested on its own, with a stored float sum per kind and threshold. A
     * threshold of 1.0 becomes the name suffix "10", and 0.01 becomes "001". For example, a stored
     * 0.006 plus a payment of 0.005 gives 0.011, which exceeds 0.01, so an event carrying 0.011 is
     * sent and the sum goes back to 0.
     */
    protected void trackCurrencyValue(AnalyticsConfig config, int kind, double value) {
        List<Double> indexes = null;
        String prefix = "";
        if (kind == 1) {
            indexes = config.GetFirebaseList();
            prefix = "FF";
        } else if (kind == 2) {
            indexes = config.GetSingularList();
            prefix = "SS";
        }
        if (indexes != null) {
            for (int index = 0; index < indexes.size(); index++) {
                double targetValue = indexes.get(index);
                // The text of the threshold, with its dot removed, becomes the event name suffix.
                String targetStr = String.valueOf(targetValue).replace(".", "");
                String endName = config.EventName + "_" + targetStr;
                String keyCache;
                if (endName.equals("Total_Ads_Revenue_001")) {
                    keyCache = "TaichiTroasCache";
                } else {
                    keyCache = prefix + endName;
                }
                double cachedValue = PrefUtil.getFloat(keyCache);
                float nowExtra = (float) (cachedValue + value);
                // The payment that pushes the sum past the target sends the event with that sum.
                if (nowExtra > targetValue) {
                    EventBundle eventBundle = EventBundle.create("currency", "USD");
                    eventBundle.getBundle().putDouble("value", nowExtra);
                    eventBundle.name = endName;
                    eventBundle.kind = kind;
                    if (canDispatch())
                        dispatchEvent(eventBundle);
                    else
                        pendingEvents.add(eventBundle);
                    PrefUtil.putFloat(keyCache, 0f);
                } else {
                    PrefUtil.putFloat(keyCache, nowExtra);
                }
            }
        }
    }

    /**
     * Only configs with Status 1 and TimeType 103 are treated as revenue sums. Each one is tracked
     * for Firebase and then for Singular.
     */
    public void trackByKey(String key, double value) {
        List<AnalyticsConfig> configList = AdSdk.getBiManager().getConfigsForEvent(key);
        if (configList != null) {
            for (int i = 0; i < configList.size(); i++) {
                AnalyticsConfig config = configList.get(i);
                if (config.Status == 1 && config.TimeType == 103) {
                    trackCurrencyValue(config, 1, value);
                    trackCurrencyValue(config, 2, value);
                }
            }
        }
    }

    protected void sendValueEvent(AnalyticsConfig config, String keyIdx, long oldIndex, String type, String sdk, double value, double targetValue, long curCount,int kind) {
        int valueAsInt = (int) targetValue;
        // Moves the stored threshold index forward by one, so each threshold in the list fires at
        // most once.
        AdSdk.getBiManager().storeValue(keyIdx, 1 + oldIndex, false);
        // Builds the name from the key, the threshold and a unit letter. For example, threshold 5
        // with unit "m" gives the key followed by "5m".
        String eventName = config.EventKey + valueAsInt + type;
        if (biMode == 1 && config.EventName.equals("GameEnd")) {
            if (config.TimeType == 101)
                eventName = "firstday_complete_" + valueAsInt;
            else if (config.TimeType == 100)
                eventName = "game_complete_" + valueAsInt;
        }
        // nf_value carries the converted target as an int. For a threshold of 1 minute this is
        // 60000.
        EventBundle eventBundle = EventBundle.create("nf_value", String.valueOf((int) value));
        eventBundle.name = eventName;
        eventBundle.kind = kind;
        if (canDispatch())
            dispatchEvent(eventBundle);
        else
            pendingEvents.add(eventBundle);

        Logger.logDebugArgs9("nf_common_lib_bi",sdk, eventName, " targetValue=", Logger.objectToString(value), " targetValue2=", Logger.objectToString(targetValue), ",curCount =", Logger.longToString(curCount));
    }

    /**
     * 发送一个有时间标记的事件，使用时间和参数组合
     *
     * @param config   事件配置
     * @param in_time  输入信息
     * @param kind     事件对应的平台
     * @param value    额外IAA数值
     */
    protected void trackCountedEvent(AnalyticsConfig config, long in_time, int kind, double value) {
        // When the config has condition type 50401, the ecpm value must pass the config's
        // expression, otherwise nothing is counted.
        if (config.ConditionType == 50401 && !Evaluator.evaluate(config.Evaluator, "ecpm", value))
            return;
        String keyEventKey = config.EventKey;
        if (kind == 2)
            keyEventKey = config.EventSingularKey;
        // Loads the running total kept under this kind's key; every event name except Retention
        // adds the new input to it.
        long count = AdSdk.getBiManager().getCachedValue(keyEventKey);
        if (!config.EventName.equals("Retention")) {
            // 累计次数并保存
            in_time = count + in_time;
            AdSdk.getBiManager().accumulateValue(keyEventKey, in_time, false);
        }

        String keyEventIndex = config.EventKeyIdx;
        if (kind == 2)
            keyEventIndex = config.EventSingularKeyIdx;
        // Position in the threshold list of the next threshold to reach; sendValueEvent moves it
        // forward.
        int count_int = AdSdk.getBiManager().loadCachedValue(keyEventIndex).intValue();

        List<Double> index_list = null;
        boolean firebaseUse = false;
        boolean singularUse = false;
        if (kind == 1) {
            firebaseUse = true;
            index_list = config.GetFirebaseList();
        } else if (kind == 2) {
            singularUse = true;
            index_list = config.GetSingularList();
        }

        String kindLog = firebaseUse ? "BI Firebase " : "BI Singular ";
        if (singularUse)
            kindLog = "BI Singular ";
        boolean canSend = false;
        String type = "n";
        double targetValue = 0;
        double value2=0;//换算后的目标值
        if (index_list != null) {
            // Retention matches the day count against any entry in the list and ignores the stored
            // index, so day 3 fires when 3 is in the list.
            if (config.EventName.equals("Retention")) {
                type = "d";
                for (int i = 0; i < index_list.size(); i++) {
                    targetValue = index_list.get(i);
                    if (targetValue == in_time) {
                        canSend = true;
                        Logger.logDebugArgs5("nf_common_lib_bi",kindLog, "第", Logger.longToString(in_time), "天");
                        break;
                    }
                }
                value2 = targetValue;
            } else {
                // Every threshold has already fired once the index passes the end of the list.
                if (count_int >= index_list.size())
                    canSend = false;
                else {
                    targetValue = index_list.get(count_int);
                    // Only the threshold at the current index is checked. AdsTime thresholds are
                    // in seconds and Online thresholds are in minutes. For example, a threshold of
                    // 1 becomes 60000 ms, and a total of 65000 ms sends the event.
                    if (config.EventName.equals("AdsTime")) {
                        type = "s";
                        value2 = targetValue * 1000;
                        canSend = in_time > value2;
                    } else if (config.EventName.equals("Online") || config.EventName.equals("OnlineOnce")) {
                        type = "m";
                        value2 = targetValue * 60 * 1000;
                        canSend = in_time > value2;
                    } else {
                        // Other events need an exact match. Counts such as GameEnd or IntShow rise
                        // by one per call, so each count is reached exactly.
                        value2 = targetValue;
                        if (in_time == targetValue)
                            canSend = true;
                    }
                }
            }
        }
        if (canSend) {
            sendValueEvent(config, keyEventIndex, count_int, type, kindLog, value2, targetValue, in_time,kind);
        }
    }

    /**
     * 发送一个按时间类型统计的事件
     *
     * @param eventname 目标事件名
     * @param in_time   输入的时间数据
     * @param currentTime 当前时间戳
     * @param value    额外IAA数值
     */
    protected void trackTimedEvent(String eventname, long in_time, long currentTime, double value) {
        List<AnalyticsConfig> configList = AdSdk.getBiManager().getConfigsForEvent(eventname);
        if (configList != null) {
            for (int i = 0; i < configList.size(); i++) {
                AnalyticsConfig config = configList.get(i);
                if (config.Status == 1) {
                    // TimeType 100 and 101 always count the event. TimeType 102 counts it only
                    // within TimeValue hours of the first open; 24 hours is 86,400,000 ms.
                    if (config.TimeType == 100 || config.TimeType == 101) {
                        trackFirebase(config, in_time, value);
                        trackSingular(config, in_time, value);
                    } else if (config.TimeType == 102) {
                        long firstOpenTime = PrefUtil.getLong("first_open_time");
                        // A currentTime of 0 means the caller has no timestamp, so the current
                        // clock is used.
                        if (currentTime == 0)
                            currentTime = Clock.nowMillis();
                        if (currentTime - firstOpenTime <= config.TimeValue * 1000L * 60L * 60L) {
                            trackFirebase(config, in_time, value);
                            trackSingular(config, in_time, value);
                        }
                    }
                }
            }
        }

    }

    /**
     * 以下是统一发送方法，一般SDK内部使用，业务层不需要处理
     * @param config 业务配置
     * @param in_time 输入数值
     * @param value     额外IAA数值
     */
    protected void trackFirebase(AnalyticsConfig config, long in_time, double value) {
        // A config with no Firebase threshold list is skipped for this kind only; Singular still
        // checks its own list.
        if (config.GetFirebaseList() == null)
            return;
        trackCountedEvent(config, in_time, 1,value);
    }

    protected void trackSingular(AnalyticsConfig config, long in_time, double value) {

        if (config.GetSingularList() == null)
            return;
        trackCountedEvent(config, in_time, 2,value);
    }

    public void trackAdsTime() {
        // Measures the time from the latest onInterstitialShow to now.
        trackTimedEvent("AdsTime", Clock.nowMillis() - adsStart, 0, 0.);
    }

    @Deprecated
    public void sendEvent(String eventName, String value) {
        EventBundle eventBundle = EventBundle.create("nf_value", value);
        if (AdSdk.getAdapterRegistry().getFirebaseLib() != null)
            AdSdk.getAdapterRegistry().getFirebaseLib().onEventRecord(eventName, eventBundle);
        if (AdSdk.getAdapterRegistry().getLib("HippoAnalytics") != null)
            AdSdk.getAdapterRegistry().getLib("HippoAnalytics").onEventRecord(eventName, eventBundle);
        eventBundle.recycle();
    }

    public boolean canDispatch() {
        if (!listenerReady)
            listenerReady = AdSdk.getAdapterRegistry().getFirebaseLib() != null && AdSdk.getAdapterRegistry().getFirebaseLib().isReady();
        return listenerReady;
    }

    public void recordFirstOpen() {
        // The first open time is written only when none is stored yet, so later launches keep the
        // original time.
        if (PrefUtil.getLong("first_open_time") == 0)
            PrefUtil.putLong("first_open_time", System.currentTimeMillis());
        sessionStart = System.currentTimeMillis();
    }

    public void onGameEnd() {
        trackTimedEvent("GameEnd",1,0,0);
    }

    public void onPause() {
        paused = true;
        // Pauses before init are not timed, because no time is counted before then anyway.
        if (started)
            pauseStart = System.currentTimeMillis();
    }

    public void onResume() {
        // pauseStart > 0 keeps a resume with no earlier timed pause from adding time.
        if (started && pauseStart > 0)
            pausedTime += System.currentTimeMillis() - pauseStart;
        paused = false;
    }

    public void onPurchase(String purchaseName) {
        reset();
        sendEvent("purchase_success_times", purchaseName);
        // The second event is sent only when userProps maps this purchase name to a value; that
        // value is appended to the event name.
        if (userProps != null && userProps.containsKey(purchaseName)) {
            String name = "purchase_redvenue_" + userProps.getString(purchaseName);
            sendEvent(name, purchaseName);
        }

    }

    private void reset() {
    }

}
