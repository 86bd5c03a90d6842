/*
 * Caches application facts for static callers: resources, package and version details, manifest
 * meta-data, a distribution channel and an advertising ID. Everything hangs off the context stored
 * by setContext, which must run before the lookups. Without it, the resource getters fall back to
 * false, 0 or "", and loadAppInfo reports the missing context. loadAppInfo fills applicationInfo
 * once and derives channel and packageName from it, so getChannel, getPackageName and getMetaData
 * all route through it. The advertising ID is read from PrefUtil first; otherwise it is fetched
 * once on a background thread that stores it back there.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.ads.AdvertisingIdClient;
import com.nf.notification.NFNotification;

import java.lang.reflect.Method;

public class AppInfoUtil {
    /**
     * Filled by loadAppInfo from the manifest meta-data; stays "" until the application info
     * loads.
     */
    public static String channel = "";
    /**
     * "1" doubles as the not-yet-loaded marker: getVersionName reloads while the value equals "1",
     * so a real version name of "1" is looked up again on every call.
     */
    private static String versionName = "1";
    private static ApplicationInfo applicationInfo;
    private static PackageInfo packageInfo;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static String advertisingId;
    /**
     * 0 means no fetch started, 1 a fetch running, 2 fetched and 3 failed; only 0 starts a fetch,
     * so a failure is not retried while this class stays loaded.
     */
    private static int adIdState;
    public static String packageName;

    public static boolean getBooleanResource(int resId) {
        try {
            // A null appContext throws inside the try and lands in the catch, so the method
            // returns the fallback instead of failing; the two getters below behave the same way.
            return appContext.getApplicationContext().getResources().getBoolean(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getIntegerResource(int resId) {
        try {
            return appContext.getApplicationContext().getResources().getInteger(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getStringResource(int resId) {
        try {
            return appContext.getApplicationContext().getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        // A large or extra-large screen size class counts as large.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        // Gives the diagonal in inches from pixels over dots per inch; e.g. 1200x1920 px at 240
        // dpi gives 5 by 8 inches, sqrt(25 + 64) ≈ 9.4, which passes the 7-inch threshold.
        double screenSize = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        return xlarge || screenSize >= 7.0D;
    }

    public static void setContext(Context context) {
        // Only the first non-null context is kept; later calls are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static synchronized String getAdvertisingId() {
        // The field is reread from preferences on every call, so a value found by the background
        // thread becomes visible here through the stored preference.
        advertisingId = PrefUtil.getString("AdvertisingId", "");
        if (!StringUtil.isNullOrEmpty(advertisingId)) {
            Logger.logDebugArgs3("nf_common_lib", "AdvertisingId1=", advertisingId);
            return advertisingId;
        }
        // Starts at most one fetch; until it succeeds, callers get whatever preferences held,
        // normally the "" default.
        if (adIdState == 0) {
            adIdState = 1;
            (new Thread(new Runnable() {
                public void run() {
                    try {
                        // Looks up the public getAdvertisingInfo(Context) method and invokes it
                        // with a null receiver, as a static call; any lookup or invocation failure
                        // drops into the catch.
                        Method getAdvertisingIdInfo = AdvertisingIdClient.class.getMethod("getAdvertisingInfo", Context.class);
                        Object obj = getAdvertisingIdInfo.invoke(null, new Object[]{appContext});
                        String id = ((AdvertisingIdClient.AdInfo) obj).advertisingId;
                        advertisingId = id;
                        adIdState = 2;
                        // Persisting the ID lets the preference check at the top answer later
                        // calls without another fetch.
                        PrefUtil.putString("AdvertisingId", id);
                        Logger.logDebugArgs3("nf_common_lib", "AdvertisingId=", id);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Logger.logError(e.getMessage());
                        }
                        adIdState = 3;
                        advertisingId = null;
                    }

                }
            })).start();
        }
        return advertisingId;
    }

    public static String getChannel() {
        // Loads only when a context exists; otherwise channel keeps its current value.
        if (applicationInfo == null && appContext != null)
            loadAppInfo();
        return channel;
    }

    public static String getMetaData(String metaNameKey) {
        try {
            // Once applicationInfo is set this call does nothing, which also stops the call from
            // loadAppInfo back into here from recursing.
            loadAppInfo();
            if (applicationInfo != null) {
                // Bundle.getString gives null for an absent key; a null metaData bundle throws and
                // ends in the catch, returning "".
                return applicationInfo.metaData.getString(metaNameKey);
            } else {
                Logger.logError("getMetaData app null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Boolean getBooleanMetaData(Activity activity, String metaDataName) {
        try {
            // Queried fresh from the activity each time rather than from the cached
            // applicationInfo; missing keys and failures both read as false.
            ApplicationInfo applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getBoolean(metaDataName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Cached after the first successful lookup; a failure returns null and is retried on the
        // next call.
        if (packageInfo != null) {
            return packageInfo;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError("getPackageInfo=" + ex.getMessage());
            return null;
        }
    }

    public static String getPackageName() {
        if (applicationInfo == null)
            loadAppInfo();
        return packageName;
    }

    public static String getVersionName() {
        if (versionName != null && versionName.equals("1"))
            loadVersionName();
        return versionName;
    }

    private static void loadAppInfo() {
        // A null context is reported but does not stop the method: the lookup below then throws,
        // is caught and reported, and applicationInfo stays null.
        if (appContext == null) {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("AppInfoUtil mContext is null"));
        }
        if (applicationInfo == null) {
            try {
                applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception ex) {
                ex.printStackTrace();
                NFNotification.PushData("postCatchedException", "customize", "setMyApplicationInfo=" + ex.getMessage());
            }
            if (applicationInfo != null) {
                // applicationInfo is already set here, so the loadAppInfo call inside getMetaData
                // returns at once.
                channel = getMetaData("UMENG_CHANNEL");
                packageName = applicationInfo.packageName;
            }
        }
    }

    public static void loadVersionName() {
        try {
            PackageInfo info = getPackageInfo(appContext);
            // A null versionName from the package would make getVersionName return null without
            // reloading.
            if (info != null)
                versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
