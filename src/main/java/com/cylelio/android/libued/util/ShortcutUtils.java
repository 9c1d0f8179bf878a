/*
 * Builds a launcher broadcast that carries a name, an icon resource and the app's launch intent;
 * only a launcher that handles INSTALL_SHORTCUT acts on it.
 */
package com.cylelio.android.libued.util;

import android.app.Activity;
import android.content.Intent;

/** Asks the launcher for a home-screen shortcut to this app's launch screen. */
public class ShortcutUtils {

	public void creatShortCut(Activity activity, String name, int iconRes) {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}
}
