// Stand-in for the lock pattern library's Settings: the auto-save switch, kept in the app's default SharedPreferences.
package com.haibison.android.lockpattern.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class Settings {

	public static class Security {

		public static final String KEY_AUTO_SAVE = "lockpattern_auto_save";
		public static final String KEY_PATTERN = "lockpattern_pattern";

		public static void setAutoSavePattern(Context context, boolean autoSave) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean(KEY_AUTO_SAVE, autoSave).apply();
		}

		public static boolean isAutoSavePattern(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(KEY_AUTO_SAVE, false);
		}
	}
}
