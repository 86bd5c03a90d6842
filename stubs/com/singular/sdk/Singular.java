// Stand-in for the Singular attribution SDK (an outside service that cannot be had here): records what it is sent in the log, under the tag Singular.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {
    static final String TAG = "Singular";

    public static boolean init(Context context, SingularConfig config) {
        Log.i(TAG, "init key=" + config.apiKey + " oaid=" + config.oaidCollection);
        return true;
    }

    public static boolean event(String name) {
        Log.i(TAG, "event " + name);
        return true;
    }

    public static void adRevenue(SingularAdData data) {
        Log.i(TAG, "adRevenue " + data);
    }
}
