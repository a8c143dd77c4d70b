package settings;

import android.content.SharedPreferences;

public final class PrefsUtils {
    private PrefsUtils() {
    }

    // A default only fills a key that holds no value yet; the remote config overwrites it later.
    public static void putDefault(SharedPreferences prefs, String key, String value) {
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, value).commit();
        }
    }
}
