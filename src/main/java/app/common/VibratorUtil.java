/*
 * Vibrates the device after checking the VIBRATE permission, asking the activity for it when it is
 * missing. Also converts dp to pixels from cached display metrics.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.nf.notification.NFNotification;

import permission.PermissionRequest;

public class VibratorUtil {
    /**
     * Taken from the first context passed and kept for all later calls.
     */
    private static DisplayMetrics displayMetrics;

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating to round; e.g. density 1.5 and 3 dp give 4.5 + 0.5 = 5 px.
        return (int) ((getDensity(context) * dp) + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static boolean checkVibratePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, the context must be an Activity, or this cast
            // throws.
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing())
                PermissionRequest.with(activity)
                        .requestCode(99001)
                        .permission(Manifest.permission.VIBRATE)
                        .request();
            // Returns false after requesting, so the current vibrate call is skipped even if the
            // user then grants the permission.
            return false;
        }
        return true;
    }

    public static void vibrate(Context context, long milliseconds) {
        if (!checkVibratePermission(context)) {

            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //获取系统震动服务
            if (vibrator != null && vibrator.hasVibrator()) {
                // Stops any ongoing vibration so the new duration starts fresh.
                vibrator.cancel();
                // API 26 (O) and up use a one-shot effect at default amplitude; older versions
                // call the duration-only vibrate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(milliseconds);
                }
            }
        } catch (Exception ex) {
            NFNotification.PushData("postCatchedException", "customize", "vibrator=" + ex.getMessage());
        }
    }
}
