/*
 * Exercises the language picker and how its choice reaches HomeActivity. Each language is a row
 * whose child count shows whether it carries a mark. Saving stores a locale code under "LANGUAGE",
 * finishes both the open home and the picker, and starts a new home that shows labels in the
 * chosen language.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Assumes a row always holds one fixed child and gains one more only while selected, so the
	 * result is 1 for the marked row and 0 for any other.
	 */
	private static int marks(LanguageActivity a, int row) {
		return ((ViewGroup) a.findViewById(row)).getChildCount() - 1;
	}

	@Test
	public void aSavedLanguageBringsHomeBackInIt() {
		// Home is opened first so the test can later check that saving a language finishes it.
		HomeActivity old = HomeActivityTest.home();
		assertEquals("登录", text(old, R.id.gotoLogin));
		LanguageActivity a = Robolectric.buildActivity(LanguageActivity_.class).setup().get();
		// Before any choice, the simplified-Chinese row (JT) is the marked one, matching the "登录"
		// label above.
		assertEquals(1, marks(a, R.id.RelativeLayout_JT));
		click(a, R.id.RelativeLayout_EN);
		assertEquals(0, marks(a, R.id.RelativeLayout_JT));
		assertEquals(1, marks(a, R.id.RelativeLayout_EN));
		// Saving writes "en", finishes both screens and starts home with FLAG_ACTIVITY_NEW_TASK,
		// all checked below.
		click(a, R.id.btn_sava_language);
		assertEquals("en", PreferencesUtils.getString("LANGUAGE"));
		assertTrue(old.isFinishing());
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Building home from the captured intent is what shows the English labels. The picker
		// reopened afterwards still marks the EN row, so the choice is read back from preferences.
		HomeActivity h = Robolectric.buildActivity(HomeActivity_.class, next).setup().get();
		assertEquals("Log in", text(h, R.id.gotoLogin));
		assertEquals("Sports", ((android.widget.TextView) h.findViewById(11).getRootView().findViewById(R.id.menuText)).getText().toString());
		assertEquals(1, marks(Robolectric.buildActivity(LanguageActivity_.class).setup().get(), R.id.RelativeLayout_EN));
	}

	@Test
	public void traditionalChineseIsPickedFromItsRow() {
		LanguageActivity a = Robolectric.buildActivity(LanguageActivity_.class).setup().get();
		click(a, R.id.RelativeLayout_FT);
		click(a, R.id.btn_sava_language);
		// The FT row maps to "zh_TW", and home then shows the traditional-script label "登錄" rather
		// than "登录".
		assertEquals("zh_TW", PreferencesUtils.getString("LANGUAGE"));
		assertEquals("登錄", text(HomeActivityTest.home(), R.id.gotoLogin));
	}
}
