// Stand-in for AppLovin MAX (an ad service, not rebuilt): the SDK's settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Ignored here, while the real settings turn on verbose logging.
     */
    public void setVerboseLogging(boolean enabled) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
