/*
 * Shows toasts for an activity, skipping ones that are finishing or destroyed, and can hop to the
 * UI thread first. The single enum constant holds one custom-layout toast, which showCustom builds
 * on first use and reuses afterwards.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nf.common.lib.R;

public enum ToastUtil {
    INSTANCE;
    private TextView textView;
    private Toast toast;

    public static void showShort(Activity activity, String str) {
        showToast(activity, str, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, String str, int duration) {
        makeToast(activity, str, duration, false);
    }

    public static void showOnUiThread(Activity activity, String str) {
        if (StringUtil.isNullOrEmpty(str))
            return;
        if (activity != null) {
            makeToast(activity, str, Toast.LENGTH_SHORT, true);
        }
    }

    public static void makeToast(final Activity activity, final String str, final int duration, boolean threadFlag) {
        if (activity != null) {
            try {
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                // isFinishing alone.
                boolean activityAlive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isFinishing() && !activity.isDestroyed() : !activity.isFinishing();
                if (activityAlive) {
                    // With threadFlag the toast is posted to the activity's UI thread; without it
                    // the caller must already be on a thread that can show toasts, and any failure
                    // is swallowed by the catch.
                    if (threadFlag) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, str, duration).show();
                            }
                        });
                    } else {
                        Toast.makeText(activity, str, duration).show();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    public void showCustom(Context context, String str) {
        // Built once from the first context; later calls only change the text, so that context and
        // view are reused.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            textView = view.findViewById(R.id.toast_text);
            toast.setView(view);

        }
        textView.setText(str);
        toast.show();
    }
}
