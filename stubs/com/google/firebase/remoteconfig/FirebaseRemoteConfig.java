// Stand-in for Firebase Remote Config (an outside config service that no registry here serves).
// With no server, a key has Firebase's defaults (0, "") unless a test's own call gives it a value;
// a fetch completes at once and activates those values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final Map<String, String> values = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    /** Test hook: the remote value of a key; null takes it away. */
    public static void setTestValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Always true here; the real task gives false when no new values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return values.getOrDefault(key, "");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
