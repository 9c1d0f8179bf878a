/*
 * Gives each test its own API server on a loopback port, aims the app's static URLs at it, and
 * resets the static login, config, product, polling and event bus state so no test sees what an
 * earlier one left. JUnit runs before ahead of the test and its @Before methods, and runs after
 * once the test ends, whatever the outcome. Tests call register and login to add members to
 * api.state and sign the app in. They call await to drive the main looper until background answers
 * have landed.
 */
package com.cylelio.android.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylelio.android.libued.business.home.Product;
import com.cylelio.android.libued.constant.ErrMsgConfig;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.constant.WalletConfig;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.LoginData;
import com.cylelio.android.libued.data.UedUrlLinkPolling;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import apiserver.ApiServer;
import apiserver.MembersApi;
import apiserver.State;
import de.greenrobot.event.EventBus;
import rx.schedulers.Schedulers;

/**
 * Starts the stand-in API server on a free loopback port for each test, points the app at it
 * and clears the static state an earlier test may have left.
 */
public class ServerRule extends ExternalResource {

	/** The running server; its state holds the members and the rest. */
	public ApiServer api;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the server take a free port, and port() reads back the one it got.
		api = ApiServer.start(0);
		String base = "http://127.0.0.1:" + api.port();
		HTTPConstant.BASE_URL = base;
		HTTPConstant.UPDATE_URL = base;
		BaseData.SetURl(base);
		UedUrlLinkPolling.uedMiddleUrl = base + "/android.txt";
		BaseData.MEMBERNAME = null;
		BaseData.ACCESS_TOKEN = null;
		BaseData.EXPIRES_IN = 0;
		ErrMsgConfig.inited = false;
		WalletConfig.inited = false;
		((Map<?, ?>) field(Product.class, "ProductMap").get(null)).clear();
		// These lists and ProductMap are private statics, so they are reached through field().
		// Emptying them drops products and polling entries from an earlier test.
		field(UedUrlLinkPolling.class, "uedUrlparams").set(null, new ArrayList<Object>());
		field(UedUrlLinkPolling.class, "uedUrlparamsList").set(null, new ArrayList<Object>());
		// Nulling the default instance makes the next EventBus.getDefault() build a fresh bus, so
		// subscribers left by earlier activities get nothing.
		field(EventBus.class, "defaultInstance").set(null, null);
	}

	/** Stops the Rx timers and waits for the requests this test left running, so none answers into the next test. */
	@Override
	protected void after() {
		// Shutting the Rx schedulers down cancels pending timers such as periodic polls. Starting
		// them again leaves the pools usable for the next test.
		Schedulers.shutdown();
		Schedulers.start();
		// Any thread whose class is HTTPClient or nested in it, such as HTTPClient$1, is joined
		// for up to 5 s each. This happens before the server stops, so a request still in flight
		// is answered here and not in the next test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(HTTPClient.class.getName()))
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that join cleared, and moves on to the next
					// thread.
					Thread.currentThread().interrupt();
				}
		api.stop();
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Adds the member to the server's state unless it is there. */
	public State.Member register(String name, String pwd) {
		State.Member m = api.state.members.get(name);
		return m != null ? m : MembersApi.add(api.state, name, pwd, name + "@mail.example");
	}

	/** Registers if needed and logs the app in through the server's login (token, products). */
	public State.Member login(String name, String pwd) throws Exception {
		State.Member m = register(name, pwd);
		LoginData data = new LoginData();
		data.setMenberName(name);
		data.password = pwd;
		// The login request is first made straight against the server, so a bad password fails
		// here with the server's errmsg as the message. The \A delimiter makes next() return the
		// whole body as one token.
		try (InputStream in = new URL(data.getStringUrl()).openStream()) {
			data.setBackData(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
		}
		assertEquals(data.errmsg, 0, data.errcode);
		// Only after the server has accepted the credentials does the app log in through its own
		// path, which loads the token and products.
		UedApp.getInstance().login(name, pwd);
		return m;
	}

	/** Idles the main looper until done holds; fails after 10 s. */
	public void await(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms against a 10000 ms wall-clock deadline. The looper is idled before
		// each check so callbacks that background responses posted to the main thread have run.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
		fail("timed out waiting for " + what);
	}
}
