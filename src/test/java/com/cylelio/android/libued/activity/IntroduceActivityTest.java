/*
 * Runs the first-launch path under Robolectric with the local server rule active. A fresh
 * HomeActivity finishes itself and starts the intro. The intro's button stays hidden until its
 * pager reaches the fourth page. Pressing the button stores "no" under the "yes" preference and
 * starts home again. A later home then stays open, so the stored flag is what decides whether home
 * redirects.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void firstStartShowsTheIntroUntilItsLastButton() {
		// With no flag stored yet, setup() alone is enough for home to finish and queue the intro.
		HomeActivity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		assertTrue(home.isFinishing());
		assertEquals(IntroduceActivity_.class.getName(), started(home));

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity_.class).setup().get();
		View go = intro.findViewById(R.id.btn_gotoIntroduce);
		assertEquals(View.GONE, go.getVisibility());
		((ViewPager) intro.findViewById(R.id.picViewPager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, go.getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.txt_bank).getVisibility());
		click(intro, R.id.btn_gotoIntroduce);
		assertEquals("no", PreferencesUtils.getString("yes"));
		assertEquals(HomeActivity_.class.getName(), started(intro));
		assertTrue(intro.isFinishing());
		// This second home is built after the click, so it reads the flag just written and is
		// expected not to finish.
		assertFalse(Robolectric.buildActivity(HomeActivity_.class).setup().get().isFinishing());
	}
}
