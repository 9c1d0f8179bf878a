/*
 * Turns Back into a two-press exit. The activity forwards onKeyDown; the first press records the
 * time and shows a toast, and a second press inside the window calls AppExit.
 */
package com.cylelio.android.libued.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;

/** Back pressed once shows a hint; pressed again within EXIT_TIME leaves the app. */
public class DoubleClickExitHelper {

	static final long EXIT_TIME = 2000;
	private final Activity activity;
	private long lastPressed;

	public DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		// Presses at 10000 and 11500 ms exit (1500 < 2000); presses at 10000 and 12500 ms only
		// restart the window.
		if (lastPressed != 0 && now - lastPressed < EXIT_TIME) {
			UedApp.getInstance().AppExit(activity);
		} else {
			lastPressed = now;
			Toast.makeText(activity, R.string.DoubleClickExitHelper_T1, Toast.LENGTH_SHORT).show();
		}
		// Back is always consumed; other keys return false so the activity handles them itself.
		return true;
	}
}
