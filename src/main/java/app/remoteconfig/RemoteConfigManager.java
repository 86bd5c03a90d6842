/*
 * Loads analytics configs from the SDK's RemoteConfigs JSON, groups them by event name, and keeps
 * a second list of those with TimeType 101. init must run before getConfigsForEvent,
 * updateRemoteConfig or checkRevenueReady see any config. Long counters are read through a cache
 * filled from PrefUtil on a miss. Each counter write goes to both the cache and preferences.
 */
package app.remoteconfig;

import com.alibaba.fastjson.JSONObject;
import com.nf.model.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import sdk.AdSdk;
import app.common.Clock;
import app.common.Logger;
import app.common.PrefUtil;
import app.common.ReflectUtil;

public class RemoteConfigManager {
    /**
     * In-memory copy of preference longs; a key appears here once it has been read or written.
     */
    public Map<String, Long> longCache = new HashMap<>();
    protected Map<String, List<AnalyticsConfig>> configsByEvent = new HashMap<>();
    protected List<AnalyticsConfig> timedConfigs = new ArrayList<>();

    /**
     * Stays 0 until checkRevenueReady first runs; the answer is then kept even if configs change
     * later.
     */
    protected int state = 0;

    private void loadRemoteConfigs() {
        if (AdSdk.getConfigManager().getConfig() != null) {
            JSONObject configObjects = AdSdk.getConfigManager().getConfig().getJSONObject("RemoteConfigs");
            if (configObjects != null) {
                Set<String> keys = configObjects.keySet();
                Iterator<String> iter = keys.iterator();
                AnalyticsConfig config;
                List<AnalyticsConfig> configs;
                while (iter.hasNext()) {
                    String key = iter.next();
                    // The RemoteConfigs keys themselves are ignored; grouping uses each parsed
                    // config's EventName, so several entries can share one list.
                    config = ReflectUtil.getInstanceByClass(configObjects.getString(key), AnalyticsConfig.class);
                    config.SetKeyValue();
                    // Lists are only appended to, so calling init twice puts each config in its
                    // list twice.
                    if (configsByEvent.containsKey(config.EventName)) {
                        configs = configsByEvent.get(config.EventName);
                        configs.add(config);
                    } else {
                        List<AnalyticsConfig> vals = new ArrayList<>();
                        vals.add(config);
                        configsByEvent.put(config.EventName, vals);
                    }

                    // A config can sit both in its event list and in timedConfigs;
                    // clearTimedConfigs uses only the latter.
                    if (config.TimeType == 101)
                        timedConfigs.add(config);
                }
            }
        } else {
            Logger.logErrorTagged("nf_common_lib","mAdSceneObject is null");
        }
    }

    public void updateRemoteConfig(String config) {
        long startTime = Clock.nowMillis();
        AnalyticsConfig analyticsConfig = ReflectUtil.getInstanceByClass(config, AnalyticsConfig.class);
        // Configs whose Status is not 1 are dropped without any change.
        if (analyticsConfig.Status == 1) {
            analyticsConfig.SetKeyValue();
            List<AnalyticsConfig> analyticsConfigList = getConfigsForEvent(analyticsConfig.EventName);
            // An event with no list loaded by init gets no new list, so its config is ignored.
            if (analyticsConfigList != null) {
                boolean set = false;
                // Replaces the first config with an equal EventKey (Objects.equals lets null match
                // null), and the new one goes to the list end. The break is required because the
                // list changes mid-iteration, and the next iterator step would throw
                // ConcurrentModificationException.
                for (AnalyticsConfig analytics : analyticsConfigList) {
                    if (Objects.equals(analyticsConfig.EventKey, analytics.EventKey)) {
                        analyticsConfigList.remove(analytics);
                        analyticsConfigList.add(analyticsConfig);
                        set = true;
                        break;
                    }
                }

                if (!set) {
                    Logger.logDebugArgs3("nf_common_lib","CheckRemoteConfig add ", analyticsConfig.EventKey);
                    analyticsConfigList.add(analyticsConfig);
                }
            }
        }
        Logger.logInfoTagged("nf_common_lib_bi", "CheckRemoteConfig = " + (Clock.nowMillis() - startTime));
    }

    public boolean checkRevenueReady() {
        // Cached result: 4 means no revenue config exists, 5 means one exists.
        if (state == 4) {
            return false;
        }

        if (state == 5) {
            return true;
        }

        // If called before init, this caches false for good.
        if (getConfigsForEvent("Total_Ads_Revenue") == null) {
            state = 4;
            return false;
        }

        state = 5;
        return true;
    }

    public void clearTimedConfigs() {
        if (timedConfigs != null) {
            for (int i = 0; i < timedConfigs.size(); i++) {
                AnalyticsConfig config = timedConfigs.get(i);
                // Only preferences are zeroed; longCache keeps its values for these keys.
                PrefUtil.putLong(config.EventKey, 0L);
                PrefUtil.putLong(config.EventKeyIdx, 0L);
                PrefUtil.putLong(config.EventSingularKey, 0L);
                PrefUtil.putLong(config.EventSingularKeyIdx, 0L);
            }
            // With the list emptied, a second call writes nothing until configs are loaded again.
            timedConfigs.clear();
        }
    }

    public List<AnalyticsConfig> getConfigsForEvent(String eventName) {
        if (configsByEvent.containsKey(eventName)) {
            return configsByEvent.get(eventName);
        }

        return null;
    }

    /**
     * On a miss the preference is read with default 0 and cached, so a key never stored yields 0.
     */
    public Long getCachedValue(String key) {
        if (longCache.containsKey(key)) {
            return longCache.get(key);
        }

        Long val = PrefUtil.getLongWithDefault(key, 0L);
        longCache.put(key, val);
        return val;
    }

    public Long loadCachedValue(String key) {
        if (longCache.containsKey(key)) {
            return longCache.get(key);
        }

        Long val = PrefUtil.getLongWithDefault(key, 0L);
        longCache.put(key, val);
        return val;
    }

    public void init() {
        loadRemoteConfigs();
    }

    /**
     * With accumulate false the value overwrites; with true it is added to the cached total, for
     * example 5 cached plus 3 stores 8. A key never loaded is not added to its stored value.
     */
    public void accumulateValue(String key, Long value, boolean accumulate) {
        if (accumulate && longCache.containsKey(key)) {
            value += longCache.get(key);
        }

        longCache.put(key, value);
        // Written through on every call, so the cache and the stored value match for this key
        // afterwards.
        PrefUtil.putLong(key, value);
    }

    /**
     * Same logic as accumulateValue: overwrite, or add to the cached total when accumulate is true
     * and the key is cached.
     */
    public void storeValue(String key, Long value, boolean accumulate) {
        if (accumulate && longCache.containsKey(key)) {
            value += longCache.get(key);
        }

        longCache.put(key, value);
        PrefUtil.putLong(key, value);
    }
}
