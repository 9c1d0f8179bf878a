/*
 * Drives LoginActivity against the local server that ServerRule provides. Each test registers a
 * member, types credentials into the two fields and clicks the login button. Replies arrive
 * asynchronously, so server.await polls a condition before anything is asserted. The tests cover a
 * login that reaches home, a wrong password, empty fields that send nothing, and switching to
 * another server address after a connection fails.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.service.PollingRequestService;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Builds a new activity on every call, which lets a second call show what a fresh screen
	 * restores from preferences.
	 */
	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity_.class).setup().get();
	}

	/**
	 * Both fields are filled before the click, so the click handler reads the given values.
	 */
	private void submit(LoginActivity a, String name, String pwd) {
		type(a, R.id.edt_login_account, name);
		type(a, R.id.edt_login_password, pwd);
		click(a, R.id.btn_login_ok);
	}

	@Test
	public void loginReturnsHomeWhichGreetsTheMember() throws Exception {
		server.register("alice01", "secret1");
		LoginActivity a = open();
		submit(a, "alice01", "secret1");
		// peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
		// that follows still finds it.
		server.await("home", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals("alice01", PreferencesUtils.getString("USER_NAME"));
		// A successful login also starts PollingRequestService and saves USER_NAME, which a newly
		// opened login screen fills back in.
		assertEquals(PollingRequestService.class.getName(),
				shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals("alice01", text(open(), R.id.edt_login_account));

		// Setting the intro flag keeps home from redirecting to the intro, so the greeting can be
		// checked.
		PreferencesUtils.putString("yes", "no");
		HomeActivity h = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
		assertEquals("hi,alice01", text(h, R.id.txt_userinfo));
	}

	@Test
	public void wrongPasswordShowsAttemptsLeft() throws Exception {
		server.register("bob0001", "secret1");
		LoginActivity a = open();
		submit(a, "bob0001", "wrong12");
		// After one wrong try the expected message reports 4 attempts left.
		String msg = a.getString(R.string.login_fail_info, "4");
		server.await("error", () -> msg.equals(hud()));
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
	}

	@Test
	public void emptyFieldSendsNothingAndLinksOpenSignUpAndForgottenPassword() {
		LoginActivity a = open();
		// Either field left empty stops before a request is sent, so no dialog is ever shown.
		submit(a, "bob0001", "");
		submit(a, "", "secret1");
		assertNull(ShadowDialog.getLatestDialog());
		click(a, R.id.sign_btn);
		assertEquals(SignActivity_.class.getName(), started(a));
		click(a, R.id.forget_pw_btn);
		assertEquals(ForgetPasswordActivity_.class.getName(), started(a));
	}

	@Test
	public void failedConnectionSwitchesToTheNextMirror() throws Exception {
		server.register("carol01", "secret1");
		String good = HTTPConstant.BASE_URL;
		String dead;
		// Binds a free ephemeral port and closes the socket at once, leaving an address where
		// connections are expected to fail.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = "http://127.0.0.1:" + s.getLocalPort();
		}
		// The working URL is put on the server's mirror list so the switch has somewhere to go.
		server.api.state.mirrors.add(good);
		// Both the constant and BaseData's copy are pointed at the dead address, since the test
		// later expects both to change.
		HTTPConstant.BASE_URL = dead;
		BaseData.SetURl(dead);
		LoginActivity a = open();
		// The first failure fetches the mirror list, the second moves to its mirror.
		submit(a, "carol01", "secret1");
		server.await("mirror list", () -> PreferencesUtils.getString("UEDMIDDlENURL") != null);
		submit(a, "carol01", "secret1");
		server.await("next mirror", () -> good.equals(HTTPConstant.BASE_URL));
		assertEquals(good, BaseData.baseUrl);
		// A third submit, now against the working mirror, completes the login and starts home.
		submit(a, "carol01", "secret1");
		server.await("home", () -> shadowOf(a).peekNextStartedActivity() != null);
	}
}
