/*
 * Covers changing a logged-in member's password. Each submit opens a new screen, fills the old,
 * new and repeated fields, and clicks submit. A valid change updates the server's member record,
 * logs the app out and returns MODIFY_RETURN_CODE with "info" set to "ok". Each invalid input
 * shows its own inline alert instead.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * A new activity per call keeps one case's alerts from carrying over to the next.
	 */
	private ModifyPasswordActivity submit(String old, String pwd, String pwd2) {
		ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity_.class).setup().get();
		type(a, R.id.modify_pw_old, old);
		type(a, R.id.modify_pw_new, pwd);
		type(a, R.id.modify_pw_new2, pwd2);
		click(a, R.id.modify_submit_btn);
		return a;
	}

	@Test
	public void changeLogsOutAndReturnsToTheProfile() throws Exception {
		State.Member m = server.login("ivan001", "secret1");
		ModifyPasswordActivity a = submit("secret1", "newpass1", "newpass1");
		// The reply is asynchronous, and the screen finishes only once it arrives.
		server.await("reply", a::isFinishing);
		assertEquals("newpass1", m.password);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		// PersonalCenterActivityTest feeds this same result code and extra back in.
		assertEquals(PersonalCenterActivity.MODIFY_RETURN_CODE, shadowOf(a).getResultCode());
		assertEquals("ok", shadowOf(a).getResultIntent().getStringExtra("info"));
	}

	@Test
	public void eachCheckStopsTheChange() throws Exception {
		server.login("ivan001", "secret1");
		// Four cases in order: a wrong old password, a new password equal to the old, a too-short
		// one ("short" has 5 characters), and a repeat that does not match. Row i of alerts pairs
		// case i with its alert view and expected string.
		String[][] cases = {{"wrong12", "newpass1", "newpass1"}, {"secret1", "secret1", "secret1"},
				{"secret1", "short", "short"}, {"secret1", "newpass1", "newpass2"}};
		int[][] alerts = {{R.id.modify_alert1, R.string.ModifyEmailActivity_T3}, {R.id.modify_alert2, R.string.modify_alert},
				{R.id.modify_alert2, R.string.alert_5}, {R.id.modify_alert3, R.string.alert_6}};
		for (int i = 0; i < cases.length; i++) {
			ModifyPasswordActivity a = submit(cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(View.VISIBLE, a.findViewById(alerts[i][0]).getVisibility());
			assertEquals(a.getString(alerts[i][1]), text(a, alerts[i][0]));
		}
		// No dialog appears for any case, since each is caught before a request is made.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
