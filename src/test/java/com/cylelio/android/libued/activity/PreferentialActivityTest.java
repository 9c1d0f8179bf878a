/*
 * Checks that each tab bar stays in step with its ViewPager in both directions on the promotions
 * and blog screens. The promotions test then loads the last page's list from the local server and
 * builds a row through the adapter. It expects that row's text to expand and collapse from the
 * read-more button or from a tap on the text, and to keep that state when rebound.
 */
package com.cylelio.android.libued.activity;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Promotions and the blog: tabs in step with their pages, promotion rows that open and close. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Needs at least three tabs: a click on the third must move the pager to index 2, and moving
	 * the pager to the last page must check the last radio button.
	 */
	private static void tabsFollow(FragmentActivity a, int pagerId, int[] tabs) {
		ViewPager pager = (ViewPager) a.findViewById(pagerId);
		a.findViewById(tabs[2]).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(tabs.length - 1);
		assertTrue(((RadioButton) a.findViewById(tabs[tabs.length - 1])).isChecked());
	}

	private static ListView page(PreferentialActivity a, int i) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<pagerId>:<position>" form. The
		// lookup is null until that page exists, and the ListView is taken as the fragment view's
		// first child.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.preferential_pager + ":" + i);
		return f == null ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
	}

	@Test
	public void promotionRowsOpenAndCloseOnEachTab() throws Exception {
		server.login("promo01", "secret1");
		PreferentialActivity a = Robolectric.buildActivity(PreferentialActivity_.class).setup().get();
		tabsFollow(a, R.id.preferential_pager, new int[] { R.id.preferential_type_1, R.id.preferential_type_2,
				R.id.preferential_type_3, R.id.preferential_type_4, R.id.preferential_type_5 });
		// Page 4 exists because tabsFollow moved the pager to the last page, and the list then
		// waits for the server's three rows.
		server.await("rows", () -> page(a, 4) != null && page(a, 4).getCount() == 3);
		ListView list = page(a, 4);
		// Passing null as convertView builds a new row, which is reused below to check rebinding.
		View row = list.getAdapter().getView(0, null, list);
		TextView info = (TextView) row.findViewById(R.id.perferential_item_info);
		Button more = (Button) row.findViewById(R.id.perferential_item_readmore);
		assertEquals("首存优惠", ((TextView) row.findViewById(R.id.perferential_item_title)).getText());
		assertEquals(a.getString(R.string.preferential_item_info, 100f, 58f, 10, "每人一次"), info.getText());
		// Collapsed text shows 2 lines and expanded text shows 20.
		assertEquals(2, info.getMaxLines());
		more.performClick();
		assertEquals(20, info.getMaxLines());
		assertEquals(a.getString(R.string.preferential_item_readmore_close), more.getText());
		// the state stays with the row when it is bound again
		list.getAdapter().getView(0, row, list);
		assertEquals(20, info.getMaxLines());
		info.performClick();
		assertEquals(2, info.getMaxLines());
		assertEquals(a.getString(R.string.preferential_item_readmore_open), more.getText());
	}

	@Test
	public void blogTabsFollowTheirPages() throws Exception {
		server.login("promo01", "secret1");
		BlogActivity a = Robolectric.buildActivity(BlogActivity_.class).setup().get();
		// The blog has seven tabs, and only the tab and page sync is checked there.
		tabsFollow(a, R.id.blog_content, new int[] { R.id.blog_type_1, R.id.blog_type_2, R.id.blog_type_3,
				R.id.blog_type_4, R.id.blog_type_5, R.id.blog_type_6, R.id.blog_type_7 });
	}
}
