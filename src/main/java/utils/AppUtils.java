/*
 * Stateless static helpers that wrap small Android and string-building chores so a caller gets its
 * result in one call; no state is shared between them.
 */
package utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

// Small helpers that many screens share.
public final class AppUtils {
    private AppUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    // Two key/value pairs, as the analytics events are logged.
    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /**
     * commit() writes before returning, unlike apply(); its boolean result is not passed back to
     * the caller.
     */
    public static void savePref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Appends onto the caller's builder, so the returned string also holds whatever the builder
     * already contained; a null part appears as "null".
     */
    public static String appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
