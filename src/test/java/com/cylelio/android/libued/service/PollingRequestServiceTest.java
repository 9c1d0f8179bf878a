package com.cylelio.android.libued.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.HomeActivityTest;
import com.cylelio.android.libued.activity.HomeActivity_;
import com.cylelio.android.libued.activity.LoginActivity_;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.UpdateUtils;

import java.net.URL;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.CoreApi;
import apiserver.MessagesApi;

/** Background work: the polling service, the popups it and HTTPClient post, the package receiver. */
@RunWith(RobolectricTestRunner.class)
public class PollingRequestServiceTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static ConfirmFragment popup(Activity a, int text) {
		ConfirmFragment f = (ConfirmFragment) a.getFragmentManager().findFragmentByTag("confirm");
		return f != null && f.contentTxt != null && a.getString(text).equals(f.contentTxt.getText().toString()) ? f : null;
	}

	@Test
	public void pollingTellsOfNewMessagesThenOfALoginElsewhere() throws Exception {
		server.login("alice01", "secret1");
		MessagesApi.deliver(server.api, "alice01", "Hi", "Hello", false);
		Activity h = HomeActivityTest.home();
		Robolectric.buildService(PollingRequestService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		server.await("notice", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		assertTrue(shadowOf(nm).getAllNotifications().get(0).tickerText.toString().endsWith(h.getString(R.string.notification_ticker, 1)));
		assertEquals(1, PreferencesUtils.getInt("msg_count_alice01", 0));

		new URL(HTTPConstant.BASE_URL + "/api/login.ashx?membername=alice01&password=secret1").openStream().close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PollingRequestService.PERIOD / 1000));
		server.await("popup", () -> popup(h, R.string.app_alert_2) != null);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		popup(h, R.string.app_alert_2).sureBtn.performClick();
		assertEquals(LoginActivity_.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		assertTrue(h.isFinishing());
	}

	@Test
	public void aLockedAccountCanOnlyCallServiceOrLeave() throws Exception {
		server.login("alice01", "secret1");
		CoreApi.of(server.api).locked.add("alice01");
		Activity h = HomeActivityTest.home();
		Robolectric.buildService(PollingRequestService.class).create().startCommand(0, 1);
		server.await("popup", () -> popup(h, R.string.app_alert_3) != null);
		popup(h, R.string.app_alert_3).cancelBtn.performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void anExpiredTokenAsksForLoginAgain() throws Exception {
		server.login("alice01", "secret1").token = "expired";
		Activity h = HomeActivityTest.home();
		server.await("popup", () -> popup(h, R.string.app_alert_1) != null);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		popup(h, R.string.app_alert_1).cancelBtn.performClick();
		assertEquals(HomeActivity_.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAddedPackageIsAnnouncedAndLaunched() {
		Context app = UedApp.getInstance();
		ComponentName main = new ComponentName("com.example.pttiger", "com.example.pttiger.MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		new UpdateUtils().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.pttiger")));
		assertEquals(app.getString(R.string.Utils_T4), ShadowToast.getTextOfLatestToast());
		assertEquals(main, shadowOf(UedApp.getInstance()).getNextStartedActivity().getComponent());
	}
}
