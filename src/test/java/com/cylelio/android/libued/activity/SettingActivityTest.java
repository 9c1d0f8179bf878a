/*
 * Robolectric tests for the settings screen. They cover the per-member switches, the lock switch
 * that first asks for a pattern, the rows that open other screens, and the version check against
 * the fake server. A switch's state is read from its image's drawable level, and stored values are
 * checked through PreferencesUtils after the controller has destroyed the activity. The
 * version-check test waits for each asynchronous answer, such as a toast, HUD text or confirm
 * fragment, before acting on it.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.haibison.android.lockpattern.LockPatternActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.CoreApi;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Each setting row is an included layout, so the switch is found inside the row by the shared
	 * switch1 id.
	 */
	private static ImageView sw(Activity a, int row) {
		return (ImageView) a.findViewById(row).findViewById(R.id.switch1);
	}

	/**
	 * showLocked is passed as an intent extra. When it is true, the screen opens straight into
	 * turning the lock on.
	 */
	private static ActivityController<SettingActivity_> open(boolean showLocked) {
		return Robolectric.buildActivity(SettingActivity_.class,
				new Intent(UedApp.getInstance(), SettingActivity_.class).putExtra("showLocked", showLocked)).setup();
	}

	@Test
	public void switchesAreSavedPerLoginAndTheLockAsksForAPattern() throws Exception {
		server.login("alice01", "secret1");
		ActivityController<SettingActivity_> c = open(false);
		SettingActivity a = c.get();
		// Level 1 means on and level 2 means off. The stored values confirm this: sound, clicked
		// from 1 to 2, is saved false, and the lock, left at 2, is saved false.
		assertEquals(1, sw(a, R.id.setting_1).getDrawable().getLevel());
		assertEquals(2, sw(a, R.id.setting_4).getDrawable().getLevel());
		sw(a, R.id.setting_1).performClick();
		assertEquals(2, sw(a, R.id.setting_1).getDrawable().getLevel());
		sw(a, R.id.setting_4).performClick();
		// Turning the lock on starts the pattern-creation activity for a result. A cancelled
		// result leaves the switch off.
		Intent lock = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, lock.getAction());
		shadowOf(a).receiveResult(lock, Activity.RESULT_CANCELED, null);
		assertEquals(2, sw(a, R.id.setting_4).getDrawable().getLevel());
		// Values are read after destroy, and every key ends with the login name, so each member
		// keeps separate switches.
		c.destroy();
		assertFalse(PreferencesUtils.getBoolean("setting_sound_alice01", true));
		assertTrue(PreferencesUtils.getBoolean("setting_notify_alice01", false));
		assertFalse(PreferencesUtils.getBoolean("setting_lock_pattern_alice01", true));
		// A new screen for the same member reads the stored values back, with notify showing level
		// 1.
		assertEquals(1, sw(open(false).get(), R.id.setting_2).getDrawable().getLevel());
	}

	@Test
	public void openedToLockItTurnsTheLockOnAndClosesAfterThePattern() throws Exception {
		server.login("alice01", "secret1");
		ActivityController<SettingActivity_> c = open(true);
		SettingActivity a = c.get();
		// The lock switch is on from the start and the pattern request is already queued.
		// RESULT_OK stores the lock and finishes the screen.
		assertEquals(1, sw(a, R.id.setting_4).getDrawable().getLevel());
		Intent lock = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(lock, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		c.destroy();
		assertTrue(PreferencesUtils.getBoolean("setting_lock_pattern_alice01", false));
	}

	@Test
	public void rowsOpenLanguageAboutAndTheVersionCheck() throws Exception {
		SettingActivity a = open(false).get();
		// The version row's detail text shows the app's version name.
		assertEquals("1.0", text(a.findViewById(R.id.setting_6).findViewById(R.id.detailTextView)));
		click(a, R.id.setting_5);
		assertEquals(LanguageActivity_.class.getName(), started(a));
		click(a, R.id.setting_7);
		assertEquals(AboutActivity_.class.getName(), started(a));

		click(a, R.id.setting_6);
		// A version check first shows the loading HUD. With the server's versionCode unchanged, it
		// ends in the SettingActivity_T6 toast.
		assertEquals(a.getString(R.string.check_version_loading), hud());
		server.await("latest", () -> a.getString(R.string.SettingActivity_T6).equals(ShadowToast.getTextOfLatestToast()));
		// Raising the fake server's versionCode to 2 makes the next check open a ConfirmFragment
		// tagged confirm with a visible cancel button.
		CoreApi.of(server.api).versionCode = 2;
		click(a, R.id.setting_6);
		server.await("update", () -> a.getFragmentManager().findFragmentByTag("confirm") != null);
		ConfirmFragment dialog = (ConfirmFragment) a.getFragmentManager().findFragmentByTag("confirm");
		assertEquals(a.getString(R.string.SettingActivity_T1), dialog.titleTxt.getText().toString());
		assertEquals(android.view.View.VISIBLE, dialog.cancelBtn.getVisibility());

		// "Later" downloads nothing; the download that follows is the confirm button's alone.
		dialog.cancelBtn.performClick();
		click(a, R.id.setting_6);
		// The wait demands a confirm fragment other than the dismissed one, so the old dialog
		// cannot satisfy it.
		server.await("update again", () -> a.getFragmentManager().findFragmentByTag("confirm") != null
				&& a.getFragmentManager().findFragmentByTag("confirm") != dialog);
		((ConfirmFragment) a.getFragmentManager().findFragmentByTag("confirm")).sureBtn.performClick();
		// The download runs on AsyncTask's serial executor. A task queued behind it runs only
		// after it, so the latch shows the request has been made before the count is read.
		CountDownLatch downloadsDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(downloadsDone::countDown);
		assertTrue(downloadsDone.await(10, TimeUnit.SECONDS));
		// Exactly one request shows that the cancel button started no download.
		assertEquals(1, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void aFailedVersionCheckSaysSo() throws Exception {
		// Stopping the fake API before the screen opens makes the version check fail, and the HUD
		// then shows check_version_error.
		server.api.stop();
		SettingActivity a = open(false).get();
		click(a, R.id.setting_6);
		server.await("error", () -> a.getString(R.string.check_version_error).equals(hud()));
	}

	/**
	 * Takes a view already found, unlike the id-based helper in Screens.
	 */
	private static String text(android.view.View v) {
		return ((android.widget.TextView) v).getText().toString();
	}
}
