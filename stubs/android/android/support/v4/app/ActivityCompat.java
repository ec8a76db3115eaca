// Replacement for support-v4's ActivityCompat (the Central jar lacks these): only the members this app calls.
package android.support.v4.app;

import android.app.Activity;

/** Runtime permissions through the platform Activity (API 23+). */
public class ActivityCompat {
    /** Results go to Activity.onRequestPermissionsResult; nothing calls through this. */
    public interface OnRequestPermissionsResultCallback {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
