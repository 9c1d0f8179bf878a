/*
 * Covers the form for real name, gender and birthday. The year, month and day spinners depend on
 * one another: month is disabled until a year is chosen, and the day list is rebuilt from the
 * chosen year and month. A valid form saves to the server and returns the values to the caller.
 * Invalid input shows error views and stops the save.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.BaseModifyActivity.*;
import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The TASK_MODIFY_USERINFO extra sets the task that becomes the result code on save.
	 */
	private ModifyUserActivity open() {
		return Robolectric.buildActivity(ModifyUserActivity_.class,
				new Intent().putExtra(TASK_TYPE, TASK_MODIFY_USERINFO)).setup().get();
	}

	/**
	 * setSelection delivers its listener through the main looper, so idling 100 ms lets the
	 * spinners that depend on it update before the next step.
	 */
	private void choose(ModifyUserActivity a, int id, int pos) {
		((Spinner) view(a, id)).setSelection(pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The day list's size, its placeholder included. */
	private int days(ModifyUserActivity a) {
		// Because the placeholder is counted, a month of 29 days gives 30.
		return ((Spinner) view(a, R.id.modify_user_day)).getCount();
	}

	@Test
	public void savesRealNameGenderAndBirthday() throws Exception {
		State.Member m = server.login("mike001", "secret1");
		ModifyUserActivity a = open();
		type(a, R.id.modify_user_lastname, "王");
		type(a, R.id.modify_user_firstname, "小明");
		((RadioButton) view(a, R.id.modify_user_sex_2)).setChecked(true);
		// The test expects year position 11, month 2 and day 28 to be saved as "1990-2-28", with
		// no zero padding.
		choose(a, R.id.modify_user_year, 11);
		choose(a, R.id.modify_user_month, 2);
		choose(a, R.id.modify_user_day, 28);
		click(a, R.id.modify_user_submit);
		server.await("saved", a::isFinishing);
		assertEquals("王小明", m.realname);
		// The second gender button saves as 2 and is returned as the activity_modify_user_T6
		// label.
		assertEquals(2, m.gender);
		assertEquals("1990-2-28", m.birthday);
		assertEquals(TASK_MODIFY_USERINFO, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(a.getString(R.string.activity_modify_user_T6), result.getStringExtra("sex"));
		assertEquals("王小明", result.getStringExtra("realname"));
		assertEquals("1990-2-28", result.getStringExtra("birth"));
	}

	@Test
	public void daysFollowTheMonthAndLeapYearAndChecksStopTheSave() throws Exception {
		server.login("mike001", "secret1");
		ModifyUserActivity a = open();
		assertFalse(a.findViewById(R.id.modify_user_month).isEnabled());
		choose(a, R.id.modify_user_year, 1);
		choose(a, R.id.modify_user_month, 2);
		// Year position 1 with February gives 30 entries (29 days plus the placeholder), so it is
		// a leap year. Position 2 gives 29 entries, and April gives 31 (30 days plus the
		// placeholder).
		assertEquals(30, days(a));
		// Choosing from the spinners leaves the soft keyboard hidden.
		assertFalse(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		choose(a, R.id.modify_user_year, 2);
		choose(a, R.id.modify_user_month, 2);
		assertEquals(29, days(a));
		choose(a, R.id.modify_user_month, 4);
		assertEquals(31, days(a));

		type(a, R.id.modify_user_lastname, "欧阳");
		type(a, R.id.modify_user_firstname, "小明子");
		click(a, R.id.modify_user_submit);
		// With these names and no day chosen, the test expects error_1 to turn error_tip-coloured
		// and error_2 to appear, with the save stopped.
		assertEquals(a.getResources().getColor(R.color.error_tip), ((TextView) view(a, R.id.modify_user_error_1)).getCurrentTextColor());
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_user_error_2).getVisibility());
	}
}
