package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.business.home.Product;
import com.cylelio.android.libued.constant.HTTPConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * FIELDS[i] pairs with ALERTS[i] and with the alert message ids used in the invalid-field
	 * test.
	 */
	private static final int[] FIELDS = {R.id.edt_sign_account, R.id.edt_sign_mail, R.id.edt_sign_pwd, R.id.edt_sign_cfm_pwd};
	private static final int[] ALERTS = {R.id.alert_text1, R.id.alert_text2, R.id.alert_text3, R.id.alert_text4};

	/**
	 * Needs at least four values, typed in FIELDS order, and presses submit before returning.
	 */
	private SignActivity fill(Intent intent, String... values) {
		SignActivity a = Robolectric.buildActivity(SignActivity_.class, intent).setup().get();
		for (int i = 0; i < 4; i++)
			type(a, FIELDS[i], values[i]);
		click(a, R.id.btn_sign_ok);
		return a;
	}

	@Test
	public void eachInvalidFieldShowsItsAlertAndNothingIsSent() {
		// All four values are rejected, so each alert shows its own message and no field gets the
		// right-hand drawable (index 2 of getCompoundDrawables).
		SignActivity a = fill(null, "ab", "dave01@mail", "ab c", "other1");
		int[] texts = {R.string.alert_2, R.string.alert_4, R.string.alert_5, R.string.alert_6};
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, a.findViewById(ALERTS[i]).getVisibility());
			assertEquals(a.getString(texts[i]), text(a, ALERTS[i]));
			assertNull(((EditText) view(a, FIELDS[i])).getCompoundDrawables()[2]);
		}
		// No dialog appears, so no progress HUD was opened for a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void validFormRegistersLogsInAndGoesHome() throws Exception {
		SignActivity a = fill(null, "dave01", "dave01@mail.example", "secret1", "secret1");
		for (int i = 0; i < 4; i++) {
			// Valid fields hide their alerts as INVISIBLE rather than GONE and gain the right-hand
			// drawable.
			assertEquals(View.INVISIBLE, a.findViewById(ALERTS[i]).getVisibility());
			assertNotNull(((EditText) view(a, FIELDS[i])).getCompoundDrawables()[2]);
		}
		// The welcome page's URL comes from reg_url with the account name. The wait only peeks, so
		// the intent stays queued for the checks below.
		String page = a.getString(R.string.reg_url, "dave01");
		server.await("welcome page", () -> shadowOf(a).peekNextStartedActivity() != null
				&& page.equals(shadowOf(a).peekNextStartedActivity().getDataString()));
		assertEquals("secret1", server.api.state.members.get("dave01").password);
		assertTrue(UedApp.getInstance().userInfo.hasLogin);
		assertEquals("dave01", UedApp.getInstance().userInfo.getMeneberName());
		// the games' addresses come with the sign-up, as with a login
		assertEquals(HTTPConstant.BASE_URL + "/game/gdcasino", Product.getGdUrl());
		assertEquals(HTTPConstant.BASE_URL + "/game/sports", Product.getSportsUrl());
		// The welcome page is first in the queue. Consuming it leaves the home activity as the
		// next started one.
		shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity_.class.getName(), started(a));
	}

	@Test
	public void linkFromAnotherAppReturnsTheNewMemberToIt() throws Exception {
		// x-source becomes the top bar's left text, and x-success is the URI the callback opens.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("libued://regist?x-source=Partner&x-success=partner://done"));
		SignActivity a = fill(link, "erin001", "erin001@mail.example", "secret1", "secret1");
		assertEquals("Partner", a.topBarLeftTextView.getText().toString());
		// The callback is started from the application context, so it appears in the application's
		// shadow queue, not the activity's.
		server.await("callback", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Uri back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
		assertEquals("partner", back.getScheme());
		assertEquals("erin001", back.getQueryParameter("username"));
		assertEquals(server.api.state.members.get("erin001").token, back.getQueryParameter("token"));
		assertTrue(a.isFinishing());
		// This path finishes the form without leaving the member logged in on the device.
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
	}
}
