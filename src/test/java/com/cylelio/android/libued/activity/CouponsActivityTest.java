/*
 * Tests the coupons screen: grabbing a promotion on the first page, seeing it on the second, and
 * using it to reach the transfer tab. It also tests the server clock and the promotion list
 * parser. Pages are FragmentPagerAdapter fragments found by the android:switcher:<pager
 * id>:<index> tag, each holding a ListView as its first child. Rows are rendered through the
 * adapter to read their status text.
 */
package com.cylelio.android.libued.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.data.PromotionlistData;
import com.cylelio.android.libued.fragment.ConfirmFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static ListView page(CouponsActivity a, int i) {
		return (ListView) ((ViewGroup) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.coupons_content + ":" + i).getView()).getChildAt(0);
	}

	private static String status(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.coupons_item_rob_status)).getText().toString();
	}

	@Test
	public void grabsACouponThatShowsUnderMineAndGoesToTheTransfer() throws Exception {
		server.login("coupon01", "secret1");
		CouponsActivity a = Robolectric.buildActivity(CouponsActivity_.class).setup().get();
		server.await("promotions", () -> page(a, 0).getAdapter().getCount() == 3);
		ListView rob = page(a, 0);
		// serverTime starts within 5 s of the device clock and advances on the main looper, so
		// idling one second of looper time adds exactly 1000 ms.
		assertTrue(Math.abs(UedApp.getInstance().serverTime - System.currentTimeMillis()) < 5000);
		assertEquals(a.getString(R.string.adapter_T7), status(rob, 0));
		assertTrue(status(rob, 1), status(rob, 1).endsWith(a.getString(R.string.adapter_T4)));
		long now = UedApp.getInstance().serverTime;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(now + 1000, UedApp.getInstance().serverTime);

		// Clicking the first promotion grabs it, after which the second page lists exactly one
		// coupon.
		rob.performItemClick(null, 0, 0);
		server.await("mine", () -> page(a, 1).getAdapter().getCount() == 1);
		ListView mine = page(a, 1);
		assertEquals("首存优惠", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.coupons_mine_name)).getText());

		// The second type button moves the pager to page 1. Using the coupon there asks for
		// confirmation, and confirming opens ContentActivity on tab 1.
		a.findViewById(R.id.coupons_type_2).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.coupons_content)).getCurrentItem());
		mine.performItemClick(null, 0, 0);
		server.await("dialog", () -> a.getFragmentManager().findFragmentByTag("confirm") != null);
		((ConfirmFragment) a.getFragmentManager().findFragmentByTag("confirm")).sureBtn.performClick();
		Intent trans = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentActivity_.class.getName(), trans.getComponent().getClassName());
		assertEquals(1, trans.getIntExtra("type_choose", 0));
	}

	@Test
	public void aPromotionWithFewerConditionsStaysInTheList() {
		PromotionlistData d = new PromotionlistData();
		// The second promotion has an empty conditions array and must still be kept in the list.
		d.setBackData("{\"errcode\":0,\"list\":[{\"name\":\"a\",\"conditions\":[{\"type\":1}]},{\"name\":\"b\",\"conditions\":[]}]}");
		assertEquals(2, d.list.size());
		assertEquals(1, d.list.get(0).conditions[0].type);
	}

	@Test
	public void lookingAtCouponsOpensMine() throws Exception {
		server.login("coupon01", "secret1");
		// TASK_LOOK_COUPONS opens the pager straight on page 1.
		CouponsActivity a = Robolectric.buildActivity(CouponsActivity_.class,
				new Intent().putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_LOOK_COUPONS)).setup().get();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.coupons_content)).getCurrentItem());
	}
}
