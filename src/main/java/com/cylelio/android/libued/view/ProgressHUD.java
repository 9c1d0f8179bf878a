/*
 * Keeps at most one dialog per Context in huds. Each show first dismisses the old dialog, then
 * builds a new one with an optional spinner and the message. Calls made off the main thread are
 * posted back to it, so every dialog is built there. Errors and successes schedule a delayed hide,
 * which first checks that its dialog still holds the slot.
 */
package com.cylelio.android.libued.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylelio.android.libued.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One progress/notice dialog per Context. Errors and successes hide themselves after a moment.
 * Callable from any thread.
 */
public class ProgressHUD {

	static final long AUTO_HIDE = 1500;
	/**
	 * put and remove happen inside synchronized blocks on the map itself.
	 */
	private static final Map<Context, Dialog> huds = new WeakHashMap<>();
	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void showStatus(Context context, String msg, boolean cancelable) {
		show(context, msg, cancelable, 0);
	}

	public static void showError(Context context, String msg, boolean cancelable) {
		show(context, msg, cancelable, AUTO_HIDE);
	}

	public static void showSuccess(Context context, String msg, boolean cancelable) {
		show(context, msg, cancelable, AUTO_HIDE);
	}

	public static void destroyIfNeed(Context context) {
		Dialog dialog;
		synchronized (huds) {
			// Removed under the lock and dismissed outside it.
			dialog = huds.remove(context);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static void show(final Context context, final String msg, final boolean cancelable, final long autoHide) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(() -> show(context, msg, cancelable, autoHide));
			return;
		}
		destroyIfNeed(context);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		// Only a status (autoHide 0) gets a ProgressBar; timed notices show text alone.
		if (autoHide == 0) {
			layout.addView(new ProgressBar(context));
		}
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.show();
		synchronized (huds) {
			huds.put(context, dialog);
		}
		if (autoHide > 0) {
			main.postDelayed(() -> {
				// Hides only if this dialog is still the current one: after showError at 0 ms and
				// showStatus at 1000 ms, the status stays up when the 1500 ms timer fires.
				if (huds.get(context) == dialog) {
					destroyIfNeed(context);
				}
			}, autoHide);
		}
	}
}
