/*
 * Robolectric tests of HTTPClient against the ServerRule test server. Each test sets server state,
 * fires a request and waits until the expected event reaches EventBus. Events records every
 * BaseEvent posted to the default bus, and of filters them by type in arrival order.
 */
package com.cylelio.android.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.AnnouncementData;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.LoginData;
import com.cylelio.android.libued.data.RegistData;
import com.cylelio.android.libued.data.UedUrlLinkPolling;
import com.cylelio.android.libued.data.UserData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.event.PopupEvent;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.State;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class HTTPClientTest {

	/**
	 * Gives each test a server whose state, such as members and mirrors, the test edits directly.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** Collects what reaches the bus. */
	public static class Events {
		final List<BaseEvent> all = new ArrayList<BaseEvent>();

		/**
		 * EventBus routes by the parameter type of onEvent, so this receives every BaseEvent
		 * subclass.
		 */
		public void onEvent(BaseEvent e) {
			all.add(e);
		}

		<T> List<T> of(Class<T> type) {
			List<T> list = new ArrayList<T>();
			for (BaseEvent e : all)
				if (type.isInstance(e))
					list.add(type.cast(e));
			return list;
		}
	}

	private final Events events = new Events();

	@Before
	public void listen() {
		// Registered before each test so that no event the request posts is missed.
		EventBus.getDefault().register(events);
	}

	@Test
	public void answerReachesBusParsed() throws Exception {
		State.Member m = server.login("alice01", "secret1");
		m.realname = "Alice";
		m.gender = 2;
		m.ismobile = true;
		m.mindeposit = 50;
		HTTPClient.getClient().request(new UserData());
		// The request returns before the answer arrives, so the check waits for the first
		// HttpEvent.
		server.await("member info", () -> !events.of(HttpEvent.class).isEmpty());
		HttpEvent event = events.of(HttpEvent.class).get(0);
		UserData data = (UserData) event.getData();
		// The event carries the command id of UserData and the fields set on the server member
		// above, parsed.
		assertEquals(2008, event.cmdID);
		assertEquals("Alice", data.getRealname());
		assertEquals(2, data.getGender());
		assertTrue(data.isIsmobile());
		assertEquals(50f, data.getMindeposit(), 0);
	}

	@Test
	public void errorCodes() throws Exception {
		server.register("bob0001", "right1");
		LoginData login = new LoginData();
		login.setMenberName("bob0001");
		login.password = "wrong1";
		HTTPClient.getClient().request(login);
		// Waiting for a size of 1 and then 2 ties each refusal to its own ErrorEvent by position.
		server.await("login refusal", () -> events.of(ErrorEvent.class).size() == 1);
		assertEquals("wrong password#4", events.of(ErrorEvent.class).get(0).getErrMsg());

		// The name is taken (40004); email stays null and must not be sent.
		RegistData regist = new RegistData();
		regist.setMenberName("bob0001");
		regist.password = regist.cmfpassword = "abc123";
		HTTPClient.getClient().request(regist);
		server.await("regist refusal", () -> events.of(ErrorEvent.class).size() == 2);
		// Here the message is not the server's text but the app's string resource for that code.
		assertEquals(ResourcesUtils.getString(R.string.errmsgconfig_T7), events.of(ErrorEvent.class).get(1).getErrMsg());

		server.login("bob0001", "right1");
		// With a token the server does not accept, the client posts a PopupEvent of the asserted
		// type and marks the user as logged out.
		BaseData.ACCESS_TOKEN = "stale";
		HTTPClient.getClient().request(new UserData());
		server.await("login popup", () -> !events.of(PopupEvent.class).isEmpty());
		assertEquals(1434653315, events.of(PopupEvent.class).get(0).popupType);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
	}

	@Test
	public void unreachableBaseWalksMirrorsToOneException() throws Exception {
		int port;
		// Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
		// connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		BaseData.SetURl("http://127.0.0.1:" + port);
		HTTPClient.getClient().request(new AnnouncementData());
		server.await("app exception", () -> !events.of(AppExceptionEvent.class).isEmpty());
		// Sleeping and then running the queued main-looper work gives any late event time to
		// arrive before the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one event in all: the failures are reported once, and the base URL ends on the
		// last entry of api_urls.
		assertEquals(1, events.all.size());
		String[] urls = ResourcesUtils.getStringArray(R.array.api_urls);
		assertEquals(urls[urls.length - 1], BaseData.baseUrl);
	}

	@Test
	public void getUedUrlHandsOutNextMirrors() throws Exception {
		server.api.state.mirrors.addAll(Arrays.asList("http://m1.app.example", "http://m2.app.example"));
		// With no stored list, the base URL comes back unchanged and the mirror list is fetched in
		// the background into the preference checked next.
		assertEquals(HTTPConstant.BASE_URL, UedUrlLinkPolling.GetUedUrl(HTTPConstant.BASE_URL));
		server.await("mirror list", () -> PreferencesUtils.getString("UEDMIDDlENURL") != null);
		assertEquals("http://m1.app.example", UedUrlLinkPolling.GetUedUrl(HTTPConstant.BASE_URL));
		// Each lookup hands out the mirror that follows the one passed in.
		assertEquals("http://m2.app.example", UedUrlLinkPolling.GetUedUrl("http://m1.app.example"));
		// Every mirror down: a fresh list is fetched and the next lookup takes from it.
		server.api.state.mirrors.set(0, "http://m3.app.example");
		// Passing the last mirror returns the base URL again and starts a refetch; the server's
		// first mirror was changed, so the next lookup gets the new one.
		assertEquals(HTTPConstant.BASE_URL, UedUrlLinkPolling.GetUedUrl("http://m2.app.example"));
		server.await("fresh list", () -> PreferencesUtils.getString("UEDMIDDlENURL") != null);
		assertEquals("http://m3.app.example", UedUrlLinkPolling.GetUedUrl(HTTPConstant.BASE_URL));
	}
}
