/*
 * Keeps one SharedPreferences file, appPrefs, in a static field; init must run first, or putString
 * and getString find that field null.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key-value store. RApplication_golden initialises it before any screen writes through it.
 */
public class Prefs {

    public static final String KEY_AUTH = "AUTHNEW";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply saves in the background, while a read right after already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
