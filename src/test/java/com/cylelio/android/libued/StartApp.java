/*
 * Runs the app's launcher activity under Robolectric and prints what ends up on screen. It runs
 * against the server named by the server property, or against one started here on a free local
 * port. Launch activities that finish at once are followed through the next intent they started,
 * until one stays open. The main looper is then idled for about two seconds so network answers
 * arrive. The visible texts of that screen and of any dialog it owns are printed depth-first.
 */
package com.cylelio.android.libued;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;

/**
 * The start: runs the app in its host, Robolectric. Starts the manifest's launcher (UedApp is the
 * application) against the API server at -Dserver=URL, or a stand-in started here, follows the
 * screens it opens, and prints what the screen shows.
 * mvn -B -q test -Dtest=StartApp [-Dserver=http://127.0.0.1:8080]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String base = System.getProperty("server", "");
		// An empty or absent property starts a local server. When a URL is given, nothing is
		// started or stopped here.
		ApiServer local = base.isEmpty() ? ApiServer.start(0) : null;
		if (local != null)
			base = "http://127.0.0.1:" + local.port();
		HTTPConstant.BASE_URL = HTTPConstant.UPDATE_URL = base;
		BaseData.SetURl(base);
		// Clearing the login and the default EventBus means the launch always starts logged out
		// with a fresh bus.
		BaseData.MEMBERNAME = BaseData.ACCESS_TOKEN = null;
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// Stops when no further activity was started, or when the screen built last is still open.
		// A screen that finishes and starts another is replaced by that one.
		while (next != null && (screen == null || screen.isFinishing())) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = shadowOf(screen).getNextStartedActivity();
		}
		// 100 rounds with 20 ms sleeps give background requests about 2 s to post their answers to
		// the looper.
		for (int i = 0; i < 100; i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getOwnerActivity() == screen)
				print(d.getWindow().getDecorView());
		assertFalse(screen.isFinishing());
		if (local != null)
			local.stop();
	}

	private static void print(View v) {
		// Only shown TextViews with non-empty text are printed, which includes buttons since they
		// extend TextView. The loop below recurses into every child of a ViewGroup.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i));
	}
}
