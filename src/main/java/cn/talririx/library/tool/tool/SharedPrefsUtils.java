/*
 * Thin wrappers over one private SharedPreferences file named "xt_prefs". Every call resolves that
 * file through the application context, and writes go through apply.
 */
package cn.talririx.library.tool.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    private static final String NAME = "xt_prefs";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means a passed Activity is never held by the
        // preferences lookup.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key returns null rather than an empty string; DeviceIdUtils treats both as
        // absent.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the disk write, but the new value is visible to the next read at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }
}
