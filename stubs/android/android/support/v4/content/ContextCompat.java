// Replacement for support-v4's ContextCompat (not on Maven Central): only the members this app calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Hands on to the platform Context methods (API 23+). */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Calls the API 23 method directly, unlike the library, which falls back on older devices.
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
