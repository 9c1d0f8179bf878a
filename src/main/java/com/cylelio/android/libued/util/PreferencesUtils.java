/*
 * A static wrapper over one SharedPreferences file named after the package. init must run once
 * before any get or put, because every method dereferences prefs. Writes use apply, so the
 * in-memory value changes at once and the disk write happens in the background. Objects pass
 * through Gson as JSON strings and share one key space with the plain strings.
 */
package com.cylelio.android.libued.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's one SharedPreferences; objects are stored as JSON.
 */
public class PreferencesUtils {

	private static SharedPreferences prefs;
	private static final Gson gson = new Gson();

	public static void init(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/** null when absent. */
	public static String getString(String key) {
		return prefs.getString(key, null);
	}

	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	/**
	 * def itself when absent, else the stored JSON read as def's class (the elements of a list come
	 * back as Maps).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(String key, T def) {
		String json = prefs.getString(key, null);
		// def must not be null, because its runtime class picks the type Gson builds.
		return json == null ? def : (T) gson.fromJson(json, def.getClass());
	}

	public static void putObject(String key, Object o) {
		// Stored as a string, so getString on the same key returns the JSON text.
		putString(key, gson.toJson(o));
	}

	public static void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
