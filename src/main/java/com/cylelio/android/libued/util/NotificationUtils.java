/*
 * Posts an auto-cancelling notification under a random id and counts it down for TIMER seconds.
 * The content info is refreshed each second, and the notification is cancelled when the count
 * ends.
 */
package com.cylelio.android.libued.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class NotificationUtils {
	
	public static final int TIMER = 5; //时长，秒
	
	public static final String KEY_ID = "id"; //相对应的Notification的ID
	
	public static final String BROADCAST = "com.libianc.android.keno.NotificationUtilss"; //相应的广播类
	
	public static int show(Context context, int iconId, String title, String content) {
		/* 状态栏显示文字 */
		String label = ResourcesUtils.getString(R.string.notification_utils_ticker, title, content);
		return show(context, iconId, label, title, content);
	}
	
	/**
	 * 显示Notification
	 * @param context
	 * @param iconId 图标资源ID
	 * @param label 状态栏显示文字
	 * @param title Notificaion里的Title
	 * @param content Notification里的content
	 * @return Notification的ID
	 *
	 */
	public static int show(Context context, int iconId, String label, String title, String content) {
		int notificationId = new Random().nextInt();
		Notification.Builder nb = new Notification.Builder(context)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setDefaults(PreferencesUtils.getBoolean(UedApp.getInstance().getKeyAfterLogin("setting_sound"), true)
						? Notification.DEFAULT_SOUND : 0)
				.setSmallIcon(iconId)
				.setTicker(label)
				.setContentTitle(title)
				.setContentText(content);
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//倒计时逻辑
		Observable.interval(1, TimeUnit.SECONDS).take(TIMER)
				.subscribe(new SubscriberAdapter<Long>() {
					@Override
					public void onCompleted() {
						 //这里的功能是在时长用尽之后把当次的Notification取消掉
						nm.cancel(notificationId);
					}
					@Override
					public void onNext(Long aLong) {
						int second = TIMER - aLong.intValue();
						nb.setContentInfo(ResourcesUtils.getString(R.string.notification_utils_time_format, second));
						nm.notify(notificationId, nb.getNotification());
					}
				});
		// Posts the notification at once, before the first tick, so it starts without content
		// info.
		nm.notify(notificationId, nb.getNotification());
		return notificationId;
	}
}
