/*
 * Gathers device, SIM, network and process details through static helpers. The Android ID, IMEI,
 * subscriber ID and serial number pass through Hasher.hash before being returned, while process
 * name, OS version, cell and Wi-Fi data come back unhashed. Most lookups catch exceptions and
 * return an empty string rather than failing. Reflection is used for TelephonyManager slot
 * overloads, ActivityThread and android.os.SystemProperties. The Android ID and OS version are
 * cached in static fields once a non-empty value is found. Cell and Wi-Fi lists are each capped at
 * 10 entries and ordered strongest first.
 */
package device.telemetry;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.AppContextHolder;
import device.OperatorInfo;
import util.Hasher;
import util.PackageNameHolder;
import cell.CellRecord;
import core.SdkState;

/**
 * 设备基本信息收集
 */
public class DeviceInfoUtils {
    /**
     * Stays null until a non-empty ID is read, so a failed lookup is retried on the next call.
     */
    private static String cachedAndroidId;
    /**
     * Empty means not yet found; getOsVersion repeats its property reads for as long as this stays
     * empty.
     */
    private static String cachedOsVersion = "";

    /**
     * 哈希后的ANDROID_ID，结果会缓存
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(cachedAndroidId)) {
        	return cachedAndroidId;
        }
        try {
            String str = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ID is not cached, so this call returns "" and the next call queries
            // Settings again.
            if(!TextUtils.isEmpty(str)){
            	String androidId = str.trim();
            	// If trimming leaves nothing, "" is stored; the non-empty check above then lets
            	// the next call look it up again.
            	cachedAndroidId =  TextUtils.isEmpty(androidId) ? "" : Hasher.hash(androidId);
            	return cachedAndroidId;
            }
		} catch (Exception ignored) {
		}
        return "";
    }

    /**
     * Reads the IMEI for the given SIM slot through reflection and falls back to getDeviceId(int)
     * when it is empty. It returns the hash, or "" when both are empty. Any failure, such as a
     * missing method or a permission error wrapped by invoke, also yields "".
     */
    public static String getImei(int position) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = (String) telephonyManager.getClass().getMethod("getImei", new Class[]{int.class})
                    .invoke(telephonyManager, new Object[]{position});
            if (TextUtils.isEmpty(imei)) {
                imei = (String) telephonyManager.getClass().getMethod("getDeviceId", new Class[]{int.class})
                        .invoke(telephonyManager, position);
            }
            return TextUtils.isEmpty(imei) ? "" : Hasher.hash(imei);
        } catch (Exception ignored) {
        }
        return "";
	}

    /**
     * Builds at most 10 distinct CellRecord entries from GSM, WCDMA and LTE cells, skipping any
     * other cell type, then sorts them by signal level, highest first.
     */
    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public static List<CellRecord> getCellList(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mcc = "";
        String mnc = "";
        // The network operator string is MCC followed by MNC; for example "46001" splits into mcc
        // "460" and mnc "01". These serve as fallback codes for cells that report none.
        String simOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(simOperator)) {
            mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3);
        }

        // A null cell list leaves the result empty.
        List cellInfoList = telephonyManager.getAllCellInfo();
        List list = new ArrayList();
        if (cellInfoList != null) {

            for (Object cellInfo : cellInfoList) {
                CellRecord cellRecord = null;
                if (cellInfo instanceof CellInfoGsm) {
                    CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                    // dbm holds the ASU level; 99 is the platform's unknown ASU value, so such
                    // cells are skipped, as are cells whose cid or lac is not positive.
                    int dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getAsuLevel();
                    if (identityGsm.getCid() > 0 && identityGsm.getLac() > 0 && dbm != 99) {
                        // Integer.MAX_VALUE is the platform's "unavailable" value; in that case
                        // the operator-derived mcc and mnc from above are used instead.
                        if (identityGsm.getMcc() != Integer.MAX_VALUE && identityGsm.getMnc() != Integer.MAX_VALUE) {
                            cellRecord = new CellRecord(SdkState.toCodeString(identityGsm.getMcc()), SdkState.toCodeString(identityGsm.getMnc()),
                                    identityGsm.getCid(), identityGsm.getLac(), dbm, ((CellInfoGsm) cellInfo).isRegistered());
                        }else{
                            cellRecord = new CellRecord(mcc, mnc,
                                    identityGsm.getCid(), identityGsm.getLac(), dbm, ((CellInfoGsm) cellInfo).isRegistered());
                        }
                    }

                } else if (cellInfo instanceof CellInfoWcdma) {
                    CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                    int dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getAsuLevel();
                    if (identityWcdma.getCid() > 0 && identityWcdma.getLac() > 0 && dbm != 99) {
                        if (identityWcdma.getMcc() != Integer.MAX_VALUE && identityWcdma.getMnc() != Integer.MAX_VALUE) {
                            cellRecord = new CellRecord(SdkState.toCodeString(identityWcdma.getMcc()), SdkState.toCodeString(identityWcdma.getMnc()),
                                    identityWcdma.getCid(), identityWcdma.getLac(), dbm, ((CellInfoWcdma) cellInfo).isRegistered());

                        }else{
                            cellRecord = new CellRecord(mcc, mnc,
                                    identityWcdma.getCid(), identityWcdma.getLac(), dbm, ((CellInfoWcdma) cellInfo).isRegistered());
                        }
                    }
                } else if (cellInfo instanceof CellInfoLte) {
                    CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                    int dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getAsuLevel();
                    // LTE cells use ci and tac where GSM and WCDMA use cid and lac, with the same
                    // positivity and ASU checks.
                    if (identityLte.getCi() > 0 && identityLte.getTac() > 0 && dbm != 99) {
                        if (identityLte.getMcc() != Integer.MAX_VALUE && identityLte.getMnc() != Integer.MAX_VALUE) {
                            cellRecord = new CellRecord(SdkState.toCodeString(identityLte.getMcc()), SdkState.toCodeString(identityLte.getMnc()),
                                    identityLte.getCi(), identityLte.getTac(), dbm, ((CellInfoLte) cellInfo).isRegistered());
                        }else{
                            cellRecord = new CellRecord(mcc, mnc,
                                    identityLte.getCi(), identityLte.getTac(), dbm, ((CellInfoLte) cellInfo).isRegistered());
                        }
                    }
                }

                // Records judged equal by CellRecord.equals are added only once.
                if (cellRecord != null && !list.contains(cellRecord)) {
                    list.add(cellRecord);
                }

                // The cut happens before sorting, so these are the first 10 accepted cells in
                // platform order, not necessarily the 10 strongest.
                if (list.size() == 10) {
                    break;
                }
            }
        }

        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                // Descending order: records with levels 25 and 12 end up with 25 first.
                return ((CellRecord) rhs).signalLevel - ((CellRecord) lhs).signalLevel;
            }
        });

        return list;
    }

    /**
     * Returns what PackageManager reports as the installer of the package named by
     * PackageNameHolder, which can be null when no installer is recorded; "" comes back only on an
     * exception.
     */
    public static String getInstallerPackageName() {
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            String packageName = PackageNameHolder.getPackageName();
            return packageManager.getInstallerPackageName(packageName);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Hashed subscriber ID (IMSI) for the given slot, read through the reflected
     * getSubscriberId(int) overload; "" when it is empty or the call fails.
     */
    public static String getSubscriberId(int position) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = (String) telephonyManager.getClass()
                    .getMethod("getSubscriberId", new Class[]{int.class}).invoke(telephonyManager, position);
            return TextUtils.isEmpty(subscriberId) ? "" : Hasher.hash(subscriberId);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Tries three sources in turn and returns the first non-empty name. These are
     * Application.getProcessName on API 28 and later, then ActivityThread.currentProcessName via
     * reflection, then the running-process entry whose pid matches this process. It returns null
     * if none of them yields a name.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcName = activityThread.getDeclaredMethod("currentProcessName");
            getProcName.setAccessible(true);
            String processName = (String) getProcName.invoke(null);
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();

            if (appList != null) {
                for (ActivityManager.RunningAppProcessInfo info : appList) {
                    // Matching on the pid picks this process out of all processes the
                    // ActivityManager lists.
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * MCC is the first three characters of the operator string; for example "310260" gives "310"
     * here and "260" from getMnc.
     */
    public static String getMcc() {
        String operator = OperatorInfo.getOperator();
        return (!TextUtils.isEmpty(operator) && operator.length() >= 3) ? operator.substring(0, 3) : "";
    }

    /**
     * Returns an empty list when Wi-Fi is off or no scan results are available.
     */
    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public static List<ScanResult> getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = new ArrayList<ScanResult>();
        if (wifiManager.isWifiEnabled()) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                // Sorts the returned scan list in place by level, descending; levels are dBm
                // values, so -40 comes before -70.
                Collections.sort(scanResults, new Comparator<ScanResult>() {

                    @Override
                    public int compare(ScanResult lhs, ScanResult rhs) {
                        return rhs.level - lhs.level;
                    }
                });
                // Because sorting happens first, the kept entries are the strongest distinct
                // results.
                for (ScanResult scanResult : scanResults) {
                    // skip duplicate
                    if (wifiList.contains(scanResult)) {
                        continue;
                    }

                    wifiList.add(scanResult);
                    // at most 10.
                    if (wifiList.size() == 10) {
                        break;
                    }
                }
            }else{
                SdkState.logger.info("getWifiList empty");
            }
        }
        return wifiList;
    }

    /**
     * MNC is everything after the first three characters; an operator string of exactly three
     * characters gives "".
     */
    public static String getMnc() {
        String operator = OperatorInfo.getOperator();
        return (!TextUtils.isEmpty(operator) && operator.length() >= 3) ? operator.substring(3) : "";
    }

    /**
     * Compares the application's manifest process name with the current process name. A null
     * manifest name or any exception counts as the main process. A null current name counts as not
     * main, since equals(null) is false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            String processName = context.getApplicationContext().getApplicationInfo().processName;
            if (processName != null) {
                return processName.equals(getProcessName(context));
            }
        } catch (Exception e) {
            Log.e("Athena", "isMainProcess e = " + e.getMessage());
        }
        return true;
    }

    /**
     * Reads a vendor OS version system property and tries a second property when the first is
     * empty. The value is cached only when non-empty, so on devices lacking both, every call
     * repeats the reflection.
     */
    public static String getOsVersion(){
        if(TextUtils.isEmpty(cachedOsVersion)){
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class, String.class);
                cachedOsVersion = (String) getMethod.invoke(null, "ro.tranos.version", "");
                if(TextUtils.isEmpty(cachedOsVersion)){
                    cachedOsVersion = (String) getMethod.invoke(null, "ro.os_product.version", "");
                }

            } catch (Exception ignored) {

            }
        }
        return cachedOsVersion;
    }

    /**
     * 设备的序列号
     */
    public static String getSerialNumber(){
        String serial = "";
        // On API 26 and later, Build.getSerial needs a phone-state permission and throws
        // SecurityException without it; the catch leaves serial empty so the property fallback
        // below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                serial = Build.getSerial();
            }catch (Exception ignored){

            }
        } else {
            serial = Build.SERIAL;
        }

        try{
            // An empty value or "unknown", the platform's placeholder when the serial is
            // unavailable, falls back to the ro.serialno system property.
            if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class);
                serial = (String) getMethod.invoke(systemProperties, "ro.serialno");
            }
        }catch(Exception ignored) {

        }

        // Only a non-empty serial is hashed; otherwise the result is "".
        return (!TextUtils.isEmpty(serial)) ? Hasher.hash(serial) : "";
    }

}
