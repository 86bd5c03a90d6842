/*
 * Builds a runtime permission request by chaining calls: with creates it for an activity,
 * requestCode and permission fill it in, and request passes it to ActivityCompat.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for permissions; the answer comes to the activity's onRequestPermissionsResult
 * with the request code.
 */
public class PermissionRequest {
    private final Activity activity;
    /**
     * Stays 0 unless requestCode is called; the result callback carries this value back.
     */
    private int requestCode;
    /**
     * Starts empty, and each permission call replaces the list instead of adding to it.
     */
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
