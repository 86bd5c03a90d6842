/*
 * Logs a version name through ReflectUtil, but only when debug logging is enabled.
 */
package com.nf.adapter;

import app.common.Logger;
import app.common.ReflectUtil;

public class DebugLogBase {
    public void LogVersionName(String tag, String versionName) {
        if (Logger.isDebugEnabled())
            ReflectUtil.logVersion(tag, versionName);
    }
}
