/*
 * Every share entry leads to send. send builds a plain-text ACTION_SEND intent and starts it from
 * UedApp's current activity, aimed at a named activity, at a named package, or at the system
 * chooser when no package is given.
 */
package com.cylelio.android.libued.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.cylelio.android.libued.UedApp;

/** Sends a text to a sharing app, from the activity that is showing. */
public class ShareUtils {

	public static final int SHARE_TYPE_HOME = 0;

	public static void gotoWeixinpengyou(int type, String text) {
		send(text, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}

	public static void gotoWeixin(int type, String text) {
		send(text, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	}

	public static void gotoSina(int type, String text) {
		send(text, "com.sina.weibo", null);
	}

	/** Any app that takes text, through the system chooser. */
	public static void gotoText(String text) {
		send(text, null, null);
	}

	/** The named app (or its activity); the chooser when it is missing. */
	static void send(String text, String pkg, String cls) {
		Activity activity = UedApp.getInstance().getCurrentActivity();
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// With a class, the intent names one exact activity; with only a package, the system picks
		// that package's activity for SEND text/plain.
		if (cls != null) {
			intent.setClassName(pkg, cls);
		} else {
			intent.setPackage(pkg);
		}
		try {
			activity.startActivity(pkg == null ? Intent.createChooser(intent, null) : intent);
		} catch (ActivityNotFoundException e) {
			// Taken when the target package or activity is not installed: the retry has no
			// package, so it opens the chooser.
			send(text, null, null);
		}
	}
}
