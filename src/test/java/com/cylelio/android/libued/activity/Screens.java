/*
 * Static helpers that the activity tests share for reading and driving views. They look up views
 * by id and cast them to the wanted type, type text and click, and use Robolectric shadows to read
 * the latest dialog and the next started activity. The id-based helpers need the id to be present
 * in the activity's content: a missing id throws a NullPointerException and a wrong view class
 * throws a ClassCastException.
 */
package com.cylelio.android.libued.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reading and filling the screens in the activity tests. */
class Screens {

	/** The text of the last dialog (ProgressHUD or confirm), or null. */
	static String hud() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : text(d.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first in child order. A TextView returns its text even when empty,
	 * but a group skips empty results and returns the first non-empty text below it, so an earlier
	 * title or message wins over later buttons. A leaf that is not a TextView gives null.
	 */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = text(((ViewGroup) v).getChildAt(i));
			if (s != null && !s.isEmpty())
				return s;
		}
		return null;
	}

	/**
	 * The cast is unchecked because the type comes from the call site, so a mismatch fails where
	 * the caller uses the result, not here.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The class name of the next activity a started, or null. */
	static String started(Activity a) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call reports
		// the following started activity in turn.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
