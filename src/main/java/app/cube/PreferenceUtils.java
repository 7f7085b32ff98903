/*
 * Writes one int preference under a key; apply updates memory at once and saves to disk in the
 * background.
 */
package app.cube;

import android.content.SharedPreferences;

public final class PreferenceUtils {
    public static void saveInt(final SharedPreferences sharedPreferences, final String key, final int value) {
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }
}
