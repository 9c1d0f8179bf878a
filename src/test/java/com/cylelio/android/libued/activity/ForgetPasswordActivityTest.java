/*
 * Covers the forgotten password screen: requesting a code by email or phone, the resend countdown,
 * the field checks, and resetting then logging in with the new password. Codes are read back from
 * the server's AccountApi, so a test can type the code that was actually issued. Both tests only
 * register the member, so the app starts logged out.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.AccountApi;
import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private ForgetPasswordActivity open() {
		return Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get();
	}

	@Test
	public void codeByEmailThenNewPasswordLogsIn() throws Exception {
		State.Member m = server.register("frank01", "secret1");
		ForgetPasswordActivity a = open();
		type(a, R.id.forget_pw_info, m.email);
		click(a, R.id.forget_pw_get_validate_code);
		TextView codeBtn = view(a, R.id.forget_pw_get_validate_code);
		// Once a code is requested, the button is disabled and shows the waiting text with ###
		// replaced by the 60 seconds left. The new password fields and submit appear at the same
		// time.
		assertFalse(codeBtn.isEnabled());
		assertEquals(a.getString(R.string.bind_reget_validate_waiting).replace("###", "60"), codeBtn.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.forget_pw_new_pw).getVisibility());
		assertTrue(a.findViewById(R.id.forget_pw_submit).isEnabled());
		String sent = a.getString(R.string.ForgetPasswordActivity_T6);
		server.await("code", () -> sent.equals(hud()));

		type(a, R.id.forget_pw_validate_code, AccountApi.of(server.api).code("frank01"));
		type(a, R.id.forget_pw_new_pw, "newpass1");
		type(a, R.id.forget_pw_new_pw2, "newpass1");
		click(a, R.id.forget_pw_submit);
		String done = a.getString(R.string.ForgetPasswordActivity_T4);
		server.await("reset", () -> done.equals(hud()));
		// server.login asserts errcode 0, so passing here shows the server took the new password.
		server.login("frank01", "newpass1");
		server.await("close", a::isFinishing);

		// 61 s of looper time outlasts the 60 s countdown, which restores the button's text and
		// enabled state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(codeBtn.isEnabled());
		assertEquals(a.getString(R.string.bind_reget_validate), codeBtn.getText().toString());
	}

	@Test
	public void fieldChecksAndThePhoneCode() throws Exception {
		State.Member m = server.register("grace01", "secret1");
		m.mobile = "13800000002";
		ForgetPasswordActivity a = open();
		// A bare username is refused with T2 and submit stays hidden. A phone number shows a tip
		// but still gets a code issued.
		type(a, R.id.forget_pw_info, "grace01");
		click(a, R.id.forget_pw_get_validate_code);
		assertEquals(a.getString(R.string.ForgetPasswordActivity_T2), text(a, R.id.forget_pw_error_1));
		assertEquals(View.GONE, a.findViewById(R.id.forget_pw_submit).getVisibility());

		type(a, R.id.forget_pw_info, m.mobile);
		click(a, R.id.forget_pw_get_validate_code);
		assertEquals(a.getString(R.string.forget_pw_remark_tip), text(a, R.id.forget_pw_error_1));
		server.await("code", () -> AccountApi.of(server.api).code("grace01") != null);

		// These entries fail three checks, each shown in its own error view.
		type(a, R.id.forget_pw_validate_code, "1234");
		type(a, R.id.forget_pw_new_pw, "short");
		type(a, R.id.forget_pw_new_pw2, "other12");
		click(a, R.id.forget_pw_submit);
		for (int id : new int[] {R.id.forget_pw_error_2, R.id.forget_pw_error_3, R.id.forget_pw_error_4})
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		// The server must still accept the code it issued for that phone after the failed submit.
		assertTrue(AccountApi.of(server.api).use("grace01", m.mobile, AccountApi.of(server.api).code("grace01")));
	}
}
