/*
 * Holds a static helper that shows a new-message notification; the service itself returns no
 * binder.
 */
package com.cylelio.android.libued.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.util.NotificationUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

/** Tells the user of new messages with a notification, unless message notices are switched off in the settings. */
public class GetMsgService extends Service {

	public static void sendNewMessageCount(int count) {
		UedApp app = UedApp.getInstance();
		// Skips counts of zero or less and reads this member's setting_notify flag, which is on
		// when it was never set; the count is formatted into the ticker text.
		if (count > 0 && PreferencesUtils.getBoolean(app.getKeyAfterLogin("setting_notify"), true)) {
			NotificationUtils.show(app, R.drawable.ic_launcher, ResourcesUtils.getString(R.string.app_name),
					ResourcesUtils.getString(R.string.notification_ticker, count));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
