/*
 * Loads the app's JSON config from an asset whose name comes from a string resource, trimming and
 * base64-decoding the text before parsing. Values are then served from the config's Other object.
 * loadConfig must succeed first; the getters read Other lazily on first use and cache it.
 */
package com.nf.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nf.common.lib.R;

import app.common.AssetUtil;
import app.common.Base64Util;
import app.common.AppInfoUtil;
import app.common.Logger;
import com.alibaba.fastjson.JSON;

public class ConfigReader {
    protected JSONObject otherConfig;
    private JSONObject config;

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Returns 0 when there is no config, no Other object or no such key, since getIntValue gives 0
     * for a missing key.
     */
    public int getOtherConfigInt(String key) {
        if (otherConfig == null) {
            if (config != null) {
                otherConfig = config.getJSONObject("Other");
            } else {
                Logger.logError("mParaObject is null");
            }
        }
        if (otherConfig != null) {
            return otherConfig.getIntValue(key);
        }
        return 0;
    }

    /**
     * Parses the text from getOtherConfigString, so a stored "42" gives 42.
     */
    public int getConfigInt(String key) {
        String valueTxt = getOtherConfigString(key);
        if (valueTxt != null) {
            return Integer.parseInt(valueTxt);
        }
        return 0;
    }

    public String getOtherConfigString(String key) {
        if (otherConfig == null) {
            if (config != null) {
                otherConfig = config.getJSONObject("Other");
            } else {
                Logger.logError("mParaObject is null");
            }
        }
        if (otherConfig != null) {
            return otherConfig.getString(key);
        }
        return "";
    }

    /**
     * Any read, trim, decode or parse failure is logged, and then RuntimeException is thrown
     * because config is still null. The exception is skipped if an earlier call already set
     * config. Text shorter than 12 characters makes substring throw and ends the same way.
     */
    public void loadConfig(Context context) {
        try {
            String configText = AssetUtil.readAssetText(context, AppInfoUtil.getStringResource(R.string.config_file_name));
            // Drop the character at index 10 and the last character before decoding
            configText = configText.substring(0, 10) + configText.substring(11, configText.length() - 1);
            configText = Base64Util.decodeString(configText);
            this.config = JSON.parseObject(configText);
        } catch (Exception e) {
            Logger.logError("ConfigJson parse error:" + e);
        }
        if (this.config == null) {
            throw new RuntimeException("ConfigJson parse error is null");
        }
    }
}
