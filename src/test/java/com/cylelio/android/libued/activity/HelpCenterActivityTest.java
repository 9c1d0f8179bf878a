/*
 * Opens the help center, taps topics on its tabs and checks the detail pages they start: bundled
 * HTML pages, an external link, and banking pages that lead to login or to the money tab. A fresh
 * activity is built before each test, inside the server rule. topic moves the ViewPager to a tab,
 * waits for that tab's fragment, clicks an item and returns the intent it started.
 */
package com.cylelio.android.libued.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.activity.HelpDetailActivity.HelpType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private HelpCenterActivity a;

	@Before
	public void open() {
		a = Robolectric.buildActivity(HelpCenterActivity_.class).setup().get();
	}

	/** Taps topic i of tab t and returns what it starts. */
	private Intent topic(int t, int i) throws Exception {
		((ViewPager) a.findViewById(R.id.help_content)).setCurrentItem(t);
		String tag = "android:switcher:" + R.id.help_content + ":" + t;
		// The pager creates tab fragments lazily, so the fragment is awaited after the item
		// changes.
		server.await("tab", () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ListView list = (ListView) ((ViewGroup) a.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0);
		list.performItemClick(null, i, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static HelpDetailActivity page(Intent topic) {
		return Robolectric.buildActivity(HelpDetailActivity.class, topic).setup().get();
	}

	@Test
	public void helpTopicsShowTheirPages() throws Exception {
		int[] webs = { R.id.help_help_01, R.id.help_help_02, R.id.help_help_03, R.id.help_help_04, R.id.help_help_05, R.id.help_help_06 };
		for (int i = 0; i < 6; i++) {
			// Topics 0 to 5 on tab 3 map to HelpType values 4 to 9. Topic i loads help(i+1).html
			// from assets into its own WebView, e.g. topic 0 loads help1.html into help_help_01.
			Intent topic = topic(3, i);
			assertEquals(HelpType.values()[4 + i], topic.getSerializableExtra(HelpDetailActivity.HelpTypeParamName));
			HelpDetailActivity d = page(topic);
			assertEquals(d.getString(R.string.help_title), ((TextView) d.getTopBarTitleView()).getText());
			String file = "help" + (i + 1) + ".html";
			assertEquals("file:///android_asset/" + file, shadowOf((WebView) d.findViewById(webs[i])).getLastLoadedUrl());
			// Opening the asset throws if the file is absent, so this checks the page is bundled.
			d.getAssets().open(file).close();
		}
		assertEquals(Intent.ACTION_VIEW, topic(2, 0).getAction());
	}

	@Test
	public void bankingPagesLeadToLoginOrToTheMoneyTab() throws Exception {
		HelpType[] types = { HelpType.DespositeWithDrawal_1, HelpType.DespositeWithDrawal_2, HelpType.OpenBank_1, HelpType.OpenBank_2 };
		for (int i = 0; i < 4; i++) {
			// i / 2 and i % 2 walk tabs 0, 0, 1, 1 and items 0, 1, 0, 1.
			Intent topic = topic(i / 2, i % 2);
			assertEquals(types[i], topic.getSerializableExtra(HelpDetailActivity.HelpTypeParamName));
			HelpDetailActivity d = page(topic);
			d.findViewById(R.id.help_detail_submit).performClick();
			assertEquals(LoginActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
			// Only the last page is tried again after login, and its button then opens
			// ContentActivity on tab 0.
			if (i == 3) {
				server.login("helper1", "secret1");
				d.findViewById(R.id.help_detail_submit).performClick();
				Intent money = shadowOf(d).getNextStartedActivity();
				assertEquals(ContentActivity_.class.getName(), money.getComponent().getClassName());
				assertEquals(0, money.getIntExtra("type_choose", -1));
			}
		}
	}

	@Test
	public void theTabArrowsHideAtTheEndsOfTheScroll() {
		// A touch at the scroll's start leaves the left arrow hidden and the right one shown.
		a.findViewById(R.id.scroll_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, a.findViewById(R.id.blog_arrow_left).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.blog_arrow_right).getVisibility());
	}
}
