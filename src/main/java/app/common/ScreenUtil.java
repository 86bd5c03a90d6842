package app.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtil {
    /**
     * True when the screen has a cutout (a notch) at the window's edge; it is known from API 28 on
     * and once the window is attached.
     */
    public static boolean hasNotch(Activity activity) {
        // Cutouts can be read only from API 28 on, so older devices and a null activity report no
        // notch.
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets stay null until the window is attached, which also reports no notch.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
