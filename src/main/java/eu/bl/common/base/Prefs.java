/*
 * Reads and writes strings in the default shared preferences of BaseApplication.instance.
 * putString uses commit, so the value is written to storage before the call returns, and the
 * calling thread waits for that write.
 */
package eu.bl.common.base;

import android.preference.PreferenceManager;

/**
 * String values in the application's default shared preferences.
 */
public final class Prefs {

	public static String getString(String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).edit().putString(key, value).commit();
	}
}
