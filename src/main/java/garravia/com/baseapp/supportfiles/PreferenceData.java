package garravia.com.baseapp.supportfiles;

import android.content.Context;
import android.content.SharedPreferences;

import garravia.com.baseapp.App;
import garravia.com.baseapp.utils.DataUtils;

/**
 * The app's stored values, in the preferences file named after the package (the file logout
 * clears).
 */
public class PreferenceData {

    private static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences(App.getAppContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public static void preferencePutData(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static void preferencePutData(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void preferencePutData(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * "" when nothing is stored.
     */
    public static String preferencegetDataString(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * For a stored JSON map: "{}" when nothing or "" is stored, so callers always parse a map.
     */
    public static String preferencegetDataString1(String key) {
        String value = preferencegetDataString(key);
        return DataUtils.isStringValueExist(value) ? value : "{}";
    }

    public static int preferencegetDataInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static boolean preferencegetDataBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }
}
