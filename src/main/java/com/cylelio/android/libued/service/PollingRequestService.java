/*
 * Keeps one poll loop on the main looper. Each start command restarts the loop at once, and each
 * pass stops the service when no one is logged in. Replies arrive through EventBus, and onEvent
 * keeps only rolling request replies. It compares the message count with the count saved for this
 * member, notifies on a rise, and logs out with a popup event on another login or a lock.
 */
package com.cylelio.android.libued.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.RollingRequestData;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.event.PopupEvent;
import com.cylelio.android.libued.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * While a member is logged in, asks the server every PERIOD (RollingRequestData, 10024) whether
 * the member logged in elsewhere, is locked, or has new messages, and posts what it hears.
 */
public class PollingRequestService extends Service {

	/**
	 * One minute between polls, in milliseconds.
	 */
	static final long PERIOD = 60 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!UedApp.getInstance().userInfo.hasLogin) {
				stopSelf();
				return;
			}
			HTTPClient.getClient().request(new RollingRequestData());
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first means repeated starts never stack several loops.
		handler.removeCallbacks(poll);
		handler.post(poll);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(poll);
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(BaseEvent event) {
		if (!(event instanceof HttpEvent) || ((HttpEvent) event).cmdID != HTTPConstant.CMD_ROLLING_REQUEST) {
			return;
		}
		RollingRequestData data = (RollingRequestData) ((HttpEvent) event).getData();
		String key = UedApp.getInstance().getKeyAfterLogin("msg_count");
		int old = PreferencesUtils.getInt(key, 0);
		PreferencesUtils.putInt(key, data.count);
		if (data.count > old) {
			// Only the difference is announced: a saved 3 and a new 5 notify about 2 messages,
			// while a drop just saves the lower number.
			GetMsgService.sendNewMessageCount(data.count - old);
		}
		if (data.isotherlogin || data.islocked) {
			UedApp.getInstance().logout();
			EventBus.getDefault().post(new PopupEvent(data.isotherlogin ? AppConstant.EVENT_LOGOUT : AppConstant.EVENT_LOCKED, null));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
