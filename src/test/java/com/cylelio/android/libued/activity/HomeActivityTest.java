/*
 * Exercises the home screen against the server: banners and the announcement dialog, the links
 * when logged in and out, the game entries, an address refusal, a forced update, the shortcut,
 * back-to-exit, the footer, announcement polling and the language setting. home() stores no under
 * the yes preference first, because with yes stored the screen finishes at once, as the forced
 * update test shows. confirm and next return the latest confirm dialog and started intent. confirm
 * idles the looper first so a dialog just shown has committed.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.business.home.Product;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.CoreApi;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	public static HomeActivity home() {
		PreferencesUtils.putString("yes", "no");
		return Robolectric.buildActivity(HomeActivity_.class).setup().get();
	}

	/** The confirm dialog shown last, once it is on screen. */
	static ConfirmFragment confirm(android.app.Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return (ConfirmFragment) a.getFragmentManager().findFragmentByTag("confirm");
	}

	static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void bannersAndAnnouncementsComeFromTheServer() throws Exception {
		HomeActivity h = home();
		ViewPager pager = view(h, R.id.picViewPager);
		// The server offers two banners. The first image is awaited until its 300 px bitmap has
		// loaded, and the cursor row has one child per banner.
		server.await("banners", () -> pager.getAdapter().getCount() == 2);
		ImageView first = (ImageView) ((HomeActivity.PicPagerAdapter) pager.getAdapter()).picViewArray.get(0);
		server.await("image", () -> ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 300);
		assertEquals(2, ((android.view.ViewGroup) view(h, R.id.home_cursor_container)).getChildCount());
		// Tapping a banner opens WebViewActivity with that banner's url extra.
		first.performClick();
		Intent web = next(h);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.promo.example/1", web.getStringExtra("url"));

		server.await("ticker", () -> text(h, R.id.announcement_info).startsWith("系统维护通知"));
		click(h, R.id.announcement_container);
		// The dialog steps through the announcements: sure moves to the next one, and on the last
		// one sure turns gray and cancel blue. Cancel steps back to the first, and the dialog
		// stays added throughout.
		ConfirmFragment dialog = confirm(h);
		assertEquals("系统维护通知：周二凌晨2点至4点", dialog.contentTxt.getText().toString());
		dialog.sureBtn.performClick();
		assertEquals("新用户注册即送优惠券", dialog.contentTxt.getText().toString());
		assertEquals(ConfirmFragment.COLOR_GRAY, dialog.sureBtn.getCurrentTextColor());
		assertEquals(ConfirmFragment.COLOR_BLUE, dialog.cancelBtn.getCurrentTextColor());
		dialog.cancelBtn.performClick();
		assertEquals("系统维护通知：周二凌晨2点至4点", dialog.contentTxt.getText().toString());
		assertTrue(dialog.isAdded());
	}

	@Test
	public void loggedOutTheLinksAndGamesLeadToLogin() {
		HomeActivity h = home();
		assertEquals(View.VISIBLE, view(h, R.id.gotoLogin).getVisibility());
		assertEquals(View.GONE, view(h, R.id.txt_userinfo).getVisibility());
		click(h, R.id.gotoLogin);
		assertEquals(LoginActivity_.class.getName(), started(h));
		click(h, R.id.gotoReg);
		assertEquals(SignActivity_.class.getName(), started(h));
		// When logged out, the view with id 13 toasts T15 and opens login without any confirm
		// dialog.
		h.findViewById(13).performClick();
		assertEquals(h.getString(R.string.HomeActivity_T15), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity_.class.getName(), started(h));
		assertNull(confirm(h));
	}

	@Test
	public void theUserPopupLogsOutAfterItsConfirm() throws Exception {
		server.login("alice01", "secret1");
		HomeActivity h = home();
		// After login, the first home starts SettingActivity with showLocked true. A second home
		// starts nothing, so this happens only once.
		Intent first = next(h);
		assertEquals(SettingActivity_.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("showLocked", false));
		assertEquals("hi,alice01", text(h, R.id.txt_userinfo));
		assertNull(next(Robolectric.buildActivity(HomeActivity_.class).setup().get()));

		click(h, R.id.txt_userinfo);
		View popup = shadowOf(h.getApplication()).getLatestPopupWindow().getContentView();
		// Popup item 3 opens the settings with showLocked false, and item 2 asks with T5 before
		// logging out.
		popup.findViewById(R.id.home_user_dialog_3).performClick();
		assertFalse(next(h).getBooleanExtra("showLocked", true));
		popup.findViewById(R.id.home_user_dialog_2).performClick();
		ConfirmFragment dialog = confirm(h);
		assertEquals(h.getString(R.string.HomeActivity_T5), dialog.contentTxt.getText().toString());
		dialog.sureBtn.performClick();
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		assertEquals(LoginActivity_.class.getName(), started(h));
	}

	@Test
	public void gamesAskOnceThenOpenTheirPages() throws Exception {
		server.login("alice01", "secret1");
		HomeActivity h = home();
		shadowOf(h).clearNextStartedActivities();
		// Id 13 shows the T20 notice only on the first click. After it is confirmed, later clicks
		// open Product.getGdUrl directly.
		h.findViewById(13).performClick();
		ConfirmFragment notice = confirm(h);
		assertEquals(h.getString(R.string.HomeActivity_T20), notice.contentTxt.getText().toString());
		notice.sureBtn.performClick();
		assertEquals(Product.getGdUrl(), next(h).getDataString());
		h.findViewById(13).performClick();
		assertEquals(Product.getGdUrl(), next(h).getDataString());
		assertNull(confirm(h));

		// On id 11, sure opens the download page and cancel opens the sports URL in a web view.
		h.findViewById(11).performClick();
		confirm(h).sureBtn.performClick();
		assertEquals(h.getString(R.string.download_url_sport_app), next(h).getDataString());
		h.findViewById(11).performClick();
		confirm(h).cancelBtn.performClick();
		assertEquals(Product.getSportsUrl(), next(h).getStringExtra("url"));

		// Confirming id 31 opens the landscape web view.
		h.findViewById(31).performClick();
		confirm(h).sureBtn.performClick();
		assertEquals(WebViewActivityLandscape.class.getName(), started(h));

		// An app that is not installed: its download page opens instead.
		shadowOf(h.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that no activity resolves throws.
		// Registering a browser for http views leaves only the web page resolvable, so id 12 opens
		// entry 3 of home_menu_happy_lottery.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(h.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(h.getPackageManager()).addIntentFilterForActivity(browser, web);
		h.findViewById(12).performClick();
		confirm(h).sureBtn.performClick();
		assertEquals(h.getResources().getStringArray(R.array.home_menu_happy_lottery)[3], next(h).getDataString());
	}

	@Test
	public void aRefusedAddressLogsOutAndShowsWhere() throws Exception {
		server.login("alice01", "secret1");
		// Listing the loopback address as refused, with the place Nowhere, makes the home log out
		// and show the aaa fragment with the address and place in ip_forbid_title.
		server.api.state.refused.put("127.0.0.1", "Nowhere");
		HomeActivity h = home();
		server.await("forbid", () -> h.getFragmentManager().findFragmentByTag("aaa") != null);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		View forbid = h.getFragmentManager().findFragmentByTag("aaa").getView();
		assertEquals(h.getString(R.string.ip_forbid_title, "127.0.0.1", "Nowhere"),
				((android.widget.TextView) forbid.findViewById(R.id.ip_araa_tv)).getText().toString());
	}

	@Test
	public void aForcedUpdateKeepsItsDialogAndShowsTheIntroNextTime() throws Exception {
		// With these values the update is forced: its dialog has no cancel, and sure is disabled
		// with the popup_T3 text while the dialog stays.
		CoreApi.of(server.api).versionCode = 3;
		CoreApi.of(server.api).forceCode = 2;
		CoreApi.of(server.api).versionName = "3.0";
		HomeActivity h = home();
		server.await("update", () -> confirm(h) != null);
		ConfirmFragment dialog = confirm(h);
		assertTrue(dialog.contentTxt.getText().toString().contains("3.0"));
		assertEquals(View.GONE, dialog.cancelBtn.getVisibility());
		dialog.sureBtn.performClick();
		assertFalse(dialog.sureBtn.isEnabled());
		assertEquals(h.getString(R.string.popup_T3), dialog.sureBtn.getText().toString());
		assertTrue(dialog.isAdded());
		// The yes preference turns to yes once the download ends.
		server.await("download", () -> "yes".equals(PreferencesUtils.getString("yes")));
		PreferencesUtils.remove("yes"); // as read back from storage after a restart:
		// new String gives a value equal to the literal but not the same object, so this passes
		// only if the value is compared by content. With it stored, a new home finishes at once.
		PreferencesUtils.putString("yes", new String("yes"));
		assertTrue(Robolectric.buildActivity(HomeActivity_.class).setup().get().isFinishing());
	}

	@Test
	public void theShortcutIsMadeOnceAndBackTwiceLeaves() {
		HomeActivity h = home();
		home();
		// Building two homes still sends exactly one INSTALL_SHORTCUT broadcast.
		assertEquals(1, shadowOf(h.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed with the T1 toast, and only a second one finishes.
		assertTrue(h.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(h.isFinishing());
		assertEquals(h.getString(R.string.DoubleClickExitHelper_T1), ShadowToast.getTextOfLatestToast());
		h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(h.isFinishing());
	}

	@Test
	public void theFooterOpensTabsServiceAndSharing() {
		HomeActivity h = home();
		// When logged out, the footer opens ContentActivity on tab 1 and the service URL without a
		// username, and share shows the share fragment.
		click(h, R.id.footer_1_transfer);
		Intent tab = next(h);
		assertEquals(ContentActivity_.class.getName(), tab.getComponent().getClassName());
		assertEquals(1, tab.getIntExtra("type_choose", -1));
		click(h, R.id.footer_3_service);
		assertEquals(h.getString(R.string.customer_service_url), next(h).getDataString());
		click(h, R.id.footer_4_share);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(h.getFragmentManager().findFragmentByTag("share"));
	}

	@Test
	public void aClosedHomeAsksForNoMoreAnnouncements() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// Counts requests on the announcement route while answering with the server's own list.
		server.api.route("/api/announcement.ashx", req -> {
			asked.incrementAndGet();
			return Collections.singletonMap("list", CoreApi.of(server.api).announcements);
		});
		TestScheduler clock = new TestScheduler();
		// With the computation scheduler swapped for a TestScheduler, timed polls fire only when
		// the test advances the clock.
		RxJavaHooks.setOnComputationScheduler(s -> clock);
		try {
			PreferencesUtils.putString("yes", "no");
			ActivityController<HomeActivity_> c = Robolectric.buildActivity(HomeActivity_.class).setup();
			// Expects two requests: one at start and one after the access check.
			server.await("asks at the start and after the access check", () -> asked.get() == 2);
			c.pause().stop().destroy();
			// Five minutes on the test clock after destroy, plus an idle looper and a short sleep
			// for any thread, must bring no further request.
			clock.advanceTimeBy(5, TimeUnit.MINUTES);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(300);
			assertEquals(2, asked.get());
		} finally {
			// Resetting in finally restores the real schedulers even when an assertion fails.
			RxJavaHooks.reset();
		}
	}

	@Test
	public void vietnameseSetsTheLanguageVi() {
		// Storing vi_vn under LANGUAGE gives the home's resources the language vi.
		PreferencesUtils.putString("LANGUAGE", "vi_vn");
		assertEquals("vi", home().getResources().getConfiguration().locale.getLanguage());
	}
}
