/*
 * Drives ContentActivity, the tabbed account screen, through its footer, the customer service and
 * share buttons, and a transfer deep link. Intents pick the tab with the type_choose extra. A tab
 * counts as shown only when its home_fragment_<index> fragment exists and is not hidden. Footer
 * buttons are pressed with a lone ACTION_DOWN. The looper is idled after opening the screen and
 * after each touch so fragment transactions commit before the assertions.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.fragment.popup.ShareFragment;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static ContentActivity open(Intent i) {
		ContentActivity a = Robolectric.buildActivity(ContentActivity_.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Intent tab(int idx) {
		return new Intent(UedApp.getInstance(), ContentActivity_.class).putExtra("type_choose", idx);
	}

	private static void touch(ContentActivity a, int id) {
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment shown(ContentActivity a, int idx) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("home_fragment_" + idx);
		// Switching tabs hides fragments instead of removing them, so a found fragment must also
		// be visible.
		return f != null && !f.isHidden() ? f : null;
	}

	@Test
	public void loggedOutTheAccountTabsAskForLogin() {
		ContentActivity a = open(tab(0));
		// When logged out, both the opening tab and a tapped account tab start login, and tab 2
		// never shows.
		assertEquals(LoginActivity_.class.getName(), started(a));
		touch(a, R.id.footer_2_msg);
		assertEquals(LoginActivity_.class.getName(), started(a));
		assertNull(shown(a, 2));
	}

	@Test
	public void tabsSwitchServiceOpensAndSharingSendsTheText() throws Exception {
		server.login("alice01", "secret1");
		ContentActivity a = open(tab(0));
		assertNotNull(shown(a, 0));
		// The footer button of the tab on show is disabled, and it is enabled again once another
		// tab takes over.
		assertFalse(a.findViewById(R.id.footer_0_money).isEnabled());
		touch(a, R.id.footer_2_msg);
		assertNotNull(shown(a, 2));
		assertNull(shown(a, 0));
		assertTrue(a.findViewById(R.id.footer_0_money).isEnabled());
		assertFalse(a.findViewById(R.id.footer_2_msg).isEnabled());

		touch(a, R.id.footer_3_service);
		// When logged in, the service link carries the username through the
		// customer_service_url_login format.
		assertEquals(a.getString(R.string.customer_service_url_login, "alice01"), shadowOf(a).getNextStartedActivity().getDataString());
		touch(a, R.id.footer_4_share);
		ShareFragment share = (ShareFragment) a.getFragmentManager().findFragmentByTag("aaa");
		share.getView().findViewById(R.id.share_text).performClick();
		// Sharing text goes through a chooser that wraps the send intent, whose EXTRA_TEXT holds
		// share_message1.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(a.getString(R.string.share_message1),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		touch(a, R.id.footer_4_share);
		((ShareFragment) a.getFragmentManager().findFragmentByTag("aaa")).getDialog().cancel();
		// Cancelling the dialog removes its fragment once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getFragmentManager().findFragmentByTag("aaa"));
	}

	@Test
	public void aTransferLinkLogsInShowsTheTransferTabAndAnswersTheCaller() throws Exception {
		String token = server.login("alice01", "secret1").token;
		// Logging out after taking the token means the link alone must sign the user in.
		UedApp.getInstance().logout();
		// The link names the user, a source shown as the top bar's left text, and a success URL
		// called back with the result.
		Uri link = Uri.parse("libued://content/transfer?username=alice01&x-source=Sport&x-success=sport%3A%2F%2Fback&token=" + token);
		ContentActivity a = open(new Intent(Intent.ACTION_VIEW, link));
		assertTrue(UedApp.getInstance().userInfo.hasLogin);
		assertTrue(UedApp.getInstance().loginByOther);
		assertEquals("Sport", a.topBarLeftTextView.getText().toString());
		assertNotNull(shown(a, 1));
		assertFalse(a.findViewById(R.id.footer_1_transfer).isEnabled());
		touch(a, R.id.footer_0_money);
		assertNotNull(shown(a, 0));
		assertNull(shown(a, 1));
		assertTrue(a.findViewById(R.id.footer_1_transfer).isEnabled());

		// Calling the transfer scheme's handler with result true opens the x-success URL with
		// result=true appended as its query.
		UedApp.getInstance().schemeMap.get(a.getString(R.string.scheme_transfer)).call(Collections.singletonMap("result", true), null, false);
		assertEquals("sport://back?result=true", shadowOf(UedApp.getInstance()).getNextStartedActivity().getDataString());
		a.topBarLeftButton.performClick();
		assertTrue(a.isFinishing());
	}
}
