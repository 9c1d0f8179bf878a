/*
 * Static helpers imported by all the money tests. member seeds and logs a member, open builds
 * ContentActivity on a tab, and panel, text and shown read what is on screen. await is the one way
 * these tests let time pass: before each check of its condition it runs the paused main looper for
 * 100 ms, so delayed tasks and animations advance between server answers.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.ContentActivity_;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.TimeCountUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import apiserver.MoneyApi;
import apiserver.State;

/** Opening the money screens as the app does, and reading them, in the money tests. */
class Money {

	/** Logs the app in as name, with a bound phone if phone, and loads the member info as the home screen does. */
	static State.Member member(ServerRule server, String name, boolean phone) throws Exception {
		// TimeCountUtil is a singleton and is reset first, so it holds nothing from the previous
		// test.
		TimeCountUtil.getInstance().destroy();
		State.Member m = server.login(name, "secret1");
		// The server's member record is changed after login; getUserData then fetches it as the
		// home screen does.
		m.realname = "张三";
		m.ismobile = phone;
		m.mobile = phone ? "13800001234" : "";
		UedApp.getInstance().getUserData();
		// The wait ends when the app's mobile equals the server's, which is "" for a member
		// without a phone.
		await(server, "member info", () -> m.mobile.equals(UedApp.getInstance().userInfo.getUserData().getMobile()));
		return m;
	}

	static MoneyApi money(ServerRule server) {
		return MoneyApi.of(server.api);
	}

	/** ContentActivity on tab type_choose, as the footer opens it, once its wallets and coupons have loaded. */
	static ContentActivity open(ServerRule server, int tab) throws InterruptedException {
		// The type_choose extra picks the tab; setup runs the activity through create, start and
		// resume.
		ContentActivity a = Robolectric.buildActivity(ContentActivity_.class, new Intent().putExtra("type_choose", tab)).setup().get();
		// Each tab's fragment is tagged "home_fragment_" plus the tab, and its getUpdating turns
		// false once wallets and coupons are in.
		await(server, "wallets loaded", () -> !((BaseMoneyManagerFragment) a.getSupportFragmentManager()
				.findFragmentByTag("home_fragment_" + tab)).getUpdating());
		return a;
	}

	/** ServerRule.await with the clock running, so that delays and animations end. */
	static void await(ServerRule server, String what, BooleanSupplier done) throws InterruptedException {
		server.await(what, () -> {
			// idleFor advances Robolectric's paused main-looper clock, so posted and delayed
			// callbacks run on each try.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	/** The sub-panel of type shown in tab tab, or null. */
	static <T extends Fragment> T panel(ContentActivity a, int tab, Class<T> type) {
		Fragment host = a.getSupportFragmentManager().findFragmentByTag("home_fragment_" + tab);
		// Only visible children count, so a panel that was replaced or hidden gives null, which
		// WalletsTest asserts.
		if (host != null && host.getChildFragmentManager().getFragments() != null)
			for (Fragment f : host.getChildFragmentManager().getFragments())
				if (type.isInstance(f) && f.isVisible())
					return type.cast(f);
		return null;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		View v = root.findViewById(id);
		// Robolectric's ViewAnimator shadow keeps the real switcher on child 0, so each setText lands on child 1.
		if (v instanceof TextSwitcher)
			v = ((TextSwitcher) v).getChildAt(1);
		return ((TextView) v).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	static boolean shown(View root, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
