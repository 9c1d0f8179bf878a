/*
 * Drives the screens that bind or change a member's email or phone through their numbered workflow
 * steps. Each step follows the same pattern: enter a value, ask for a validation code, read the
 * code the local server issued, type it, and wait for the next step to appear. The asserts then
 * check the server's member record and the result handed back to the caller. TASK_TYPE and
 * TASK_PARAM extras pick the task and pass the current value.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.BaseModifyActivity.*;
import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.AccountApi;
import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneEmailActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Puts the task and its parameter into the launch intent, because these screens read both at
	 * setup.
	 */
	private <T extends Activity> T open(Class<T> c, int task, String param) {
		Intent i = new Intent().putExtra(TASK_TYPE, task).putExtra(TASK_PARAM, param);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Polls until the server's AccountApi holds a code for the member, then returns that code.
	 */
	private String code(String member) throws Exception {
		server.await("code", () -> AccountApi.of(server.api).code(member) != null);
		return AccountApi.of(server.api).code(member);
	}

	@Test
	public void bindEmail() throws Exception {
		State.Member m = server.login("jack001", "secret1");
		// A bind task with an empty parameter opens directly on step 2, where the new address is
		// entered.
		ModifyEmailActivity a = open(ModifyEmailActivity_.class, TASK_BIND_EMAIL, "");
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_email_workflow_2).getVisibility());
		type(a, R.id.modify_email_new_number, "jack@mail.example");
		click(a, R.id.modify_email_get_new_validate_code);
		type(a, R.id.modify_email_new_validate_code, code("jack001"));
		// The next button is enabled once the code reply arrives, while the get-code button stays
		// disabled.
		server.await("code reply", () -> a.findViewById(R.id.modify_email_goto_next_2).isEnabled());
		assertFalse(a.findViewById(R.id.modify_email_get_new_validate_code).isEnabled());
		click(a, R.id.modify_email_goto_next_2);
		server.await("bound", () -> a.findViewById(R.id.modify_email_workflow_3).getVisibility() == View.VISIBLE);
		// The success title is the bind_success_title string with "###" replaced by the new
		// address.
		assertEquals(a.getString(R.string.bind_success_title).replace("###", "jack@mail.example"),
				text(a, R.id.modify_email_success_title));
		assertTrue(m.isemail);
		assertEquals("jack@mail.example", m.email);
		click(a, R.id.modify_email_goto_next_3);
		// The result code equals the task type, and TASK_PARAM carries the new value back.
		assertEquals(TASK_BIND_EMAIL, shadowOf(a).getResultCode());
		assertEquals("jack@mail.example", shadowOf(a).getResultIntent().getStringExtra(TASK_PARAM));
	}

	@Test
	public void changePhone() throws Exception {
		State.Member m = server.login("kate001", "secret1");
		// Giving the member a bound phone first makes the change flow begin by verifying the old
		// number.
		m.mobile = "13800000004";
		m.ismobile = true;
		ModifyPhoneActivity a = open(ModifyPhoneActivity_.class, TASK_MODIFY_PHONE, m.mobile);
		assertEquals(m.mobile, text(a, R.id.modify_phone_notice));
		click(a, R.id.modify_phone_get_old_validate_code);
		type(a, R.id.modify_phone_old_validate_code, code("kate001"));
		server.await("code reply", () -> a.findViewById(R.id.modify_phone_goto_next_1).isEnabled());
		click(a, R.id.modify_phone_goto_next_1);
		server.await("unbound", () -> a.findViewById(R.id.modify_phone_workflow_2).getVisibility() == View.VISIBLE);
		// Verifying the old number's code unbinds it on the server and clears mobile to an empty
		// string.
		assertEquals("", m.mobile);

		type(a, R.id.modify_phone_new_number, "13900000004");
		click(a, R.id.modify_phone_get_new_validate_code);
		type(a, R.id.modify_phone_new_validate_code, code("kate001"));
		server.await("code reply", () -> a.findViewById(R.id.modify_phone_goto_next_2).isEnabled());
		click(a, R.id.modify_phone_goto_next_2);
		server.await("bound", () -> a.findViewById(R.id.modify_phone_workflow_3).getVisibility() == View.VISIBLE);
		assertEquals("13900000004", m.mobile);
		// The app's local user data is updated as well as the server record.
		assertTrue(UedApp.getInstance().userInfo.getUserData().isIsmobile());
		click(a, R.id.modify_phone_goto_next_3);
		assertEquals(TASK_MODIFY_PHONE, shadowOf(a).getResultCode());
		assertEquals("13900000004", shadowOf(a).getResultIntent().getStringExtra(TASK_PARAM));
	}

	@Test
	public void bindScreenShowsSuccessOnlyAfterTheServerBinds() throws Exception {
		State.Member m = server.login("owen001", "secret1");
		// BindUserinfoActivity picks its task from the BIND_TYPE enum extra rather than TASK_TYPE.
		BindUserinfoActivity a = Robolectric.buildActivity(BindUserinfoActivity_.class, new Intent()
				.putExtra(BindUserinfoActivity.BIND_TYPE, BindUserinfoActivity.BindType.BIND_PHONE)).setup().get();
		type(a, R.id.bind_info, "13900000006");
		click(a, R.id.bind_get_validate_code);
		type(a, R.id.bind_validate_code, code("owen001"));
		server.await("code reply", () -> a.findViewById(R.id.bind_workflow_2).getVisibility() == View.VISIBLE);
		click(a, R.id.bind_goto_next);
		server.await("bound", () -> a.findViewById(R.id.bind_workflow_3).getVisibility() == View.VISIBLE);
		assertEquals("13900000006", m.mobile);
		// Ends the resend countdown, which would hold AsyncTask's serial queue for a minute.
		a.isReadSeconding = false;
		// Blocks up to five seconds for the countdown task to stop, and fails with a timeout if it
		// does not.
		a.readSecondController.get(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void badInputShowsItsErrorAndAWrongCodeTheServersMessage() throws Exception {
		server.login("lily001", "secret1");
		ModifyEmailActivity a = open(ModifyEmailActivity_.class, TASK_BIND_EMAIL, "");
		// A malformed address is rejected locally, and the error2 view is shown.
		type(a, R.id.modify_email_new_number, "lily@mail");
		click(a, R.id.modify_email_get_new_validate_code);
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_email_error2).getVisibility());

		type(a, R.id.modify_email_new_number, "lily@mail.example");
		click(a, R.id.modify_email_get_new_validate_code);
		// Picks a five-digit code that cannot match the issued one: if the issued code is "00000"
		// the wrong code is "11111", otherwise it is "00000".
		String wrong = "00000".equals(code("lily001")) ? "11111" : "00000";
		server.await("code reply", () -> a.findViewById(R.id.modify_email_goto_next_2).isEnabled());
		// A four-digit code fails the local check and shows error3.
		type(a, R.id.modify_email_new_validate_code, "1234");
		click(a, R.id.modify_email_goto_next_2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_email_error3).getVisibility());
		type(a, R.id.modify_email_new_validate_code, wrong);
		click(a, R.id.modify_email_goto_next_2);
		// A well-formed but wrong code reaches the server, whose "wrong code" message appears in
		// the HUD while step 2 stays visible.
		server.await("error", () -> "wrong code".equals(hud()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_email_workflow_2).getVisibility());
	}
}
