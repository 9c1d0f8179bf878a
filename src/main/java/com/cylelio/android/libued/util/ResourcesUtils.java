/*
 * Holds one Context set by init and answers every resource lookup through it, so init must run
 * before any other method. Lookups by name go through getIdentifier in the app's own package.
 */
package com.cylelio.android.libued.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads the app's resources without a Context at hand.
 */
public class ResourcesUtils {

	public static final String TYPE_ID = "id";

	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static String getString(int id, Object... args) {
		// With no args the text comes back as stored; only with args is it run through format
		// substitution.
		return args.length == 0 ? context.getResources().getString(id)
				: context.getResources().getString(id, args);
	}

	/** The string named resName, e.g. "money_text_tag_1". */
	public static String getString(String resName) {
		// An unknown name gives id 0, which Resources rejects with NotFoundException.
		return getString(getResourcesId(resName, "string"));
	}

	public static String[] getStringArray(int id) {
		return context.getResources().getStringArray(id);
	}

	/** The id of the resource name of the given type ("id", "string", "drawable"...), 0 if none. */
	public static int getResourcesId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	public static int getColor(int id) {
		return context.getResources().getColor(id);
	}
}
