/*
 * Callers choose the keys freely. A key never stored reads as true, so each flag stays set until a
 * caller stores false.
 */
package com.hd.smartslims.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * First-time flags: true until set to false, kept in the default SharedPreferences.
 */
public class PreferenceUtil {

	public static boolean getFirstTime(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, true);
	}

	public static void setFirstTime(Context context, String key, boolean value) {
		// commit writes synchronously, so the flag is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}
}
