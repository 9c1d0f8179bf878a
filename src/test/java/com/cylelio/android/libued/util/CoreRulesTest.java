package com.cylelio.android.libued.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.AboutActivity_;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.view.ProgressHUD;

import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules the screens rest on: dialogs, the HUD, links to the partner app, images, double back. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity screen() {
		return Robolectric.buildActivity(AboutActivity_.class).setup().get();
	}

	@Test
	public void confirmDialogsFollowTheirOptions() {
		Activity a = screen();
		List<String> answers = new ArrayList<>();
		ConfirmBuilder b = new ConfirmBuilder();
		ConfirmBuilderParam p = b.initConfirmParam(a.getFragmentManager());
		p.setAutoClose(false);
		p.setCloseByOutside(false);
		p.setIsHtml(new boolean[]{true, false, false, false});
		ConfirmFragment f = b.showNormalConfirmNoTitle((ok, type, param) -> answers.add(ok + " " + type + " " + param[0]),
				"<b>sure?</b>", "yes", "no", 7, "x");
		idle();
		assertEquals("sure?", f.contentTxt.getText().toString());
		assertEquals(View.GONE, f.titleTxt.getVisibility());
		assertFalse(f.isCancelable());
		f.cancelBtn.performClick();
		f.sureBtn.performClick();
		assertEquals("[false 7 x, true 7 x]", answers.toString());
	}

	@Test
	public void theHudKeepsOnePerScreenAndHidesNoticesByItself() throws Exception {
		Activity a = screen();
		ProgressHUD.showStatus(a, "wait", false);
		Dialog status = ShadowDialog.getLatestDialog();
		ProgressHUD.showError(a, "bad", true);
		assertFalse(status.isShowing());
		Dialog error = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(error.isShowing());

		ProgressHUD.showStatus(a, "wait", false);
		Thread t = new Thread(() -> ProgressHUD.destroyIfNeed(a));
		t.start();
		t.join();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linksToAndFromThePartnerAppCarryTheLogin() throws Exception {
		ComponentName partner = new ComponentName("com.example.partner", "com.example.partner.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("partnerapp");
		shadowOf(UedApp.getInstance().getPackageManager()).addActivityIfNotPresent(partner);
		shadowOf(UedApp.getInstance().getPackageManager()).addIntentFilterForActivity(partner, filter);
		server.login("alice01", "secret1");
		List<String> sent = new ArrayList<>();
		assertTrue(Scheme.TriggerUEDbetApp("login-ued", true, m -> sent.add(m.get("username"))));
		assertEquals("[alice01]", sent.toString());
		android.net.Uri link = shadowOf(UedApp.getInstance()).getNextStartedActivity().getData();
		assertEquals("/login-ued", link.getPath());
		assertEquals(BaseData.ACCESS_TOKEN, link.getQueryParameter("token"));

		UedApp.getInstance().logout();
		Scheme.simulateLogin(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("libued://content/deposit?x-source=Other")));
		assertEquals("Other", Scheme.loginTitle);
		assertFalse(UedApp.getInstance().userInfo.hasLogin);
		assertFalse(UedApp.getInstance().loginByOther);
	}

	@Test
	public void imagesAreKeptByAddressAndUpdateTime() throws Exception {
		BitmapManager bm = new BitmapManager(BitmapFactory.decodeResource(UedApp.getInstance().getResources(), R.drawable.banner_01));
		String url = "http://127.0.0.1:" + server.api.port() + "/img/banner2.png";
		ImageView first = new ImageView(UedApp.getInstance());
		bm.loadBitmap(url, first, "t1");
		server.await("image", () -> ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 300);
		server.api.stop();
		ImageView again = new ImageView(UedApp.getInstance());
		bm.loadBitmap(url, again, "t1");
		assertEquals(300, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
		ImageView changed = new ImageView(UedApp.getInstance());
		bm.loadBitmap(url, changed, "t2");
		assertEquals(320, ((BitmapDrawable) changed.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void backPressesFarApartDoNotLeave() {
		Activity a = screen();
		DoubleClickExitHelper helper = new DoubleClickExitHelper(a);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		helper.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		helper.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
	}

	@Test
	public void aListenerHearsItsPropertyByName() {
		List<Object> heard = new ArrayList<>();
		ExPropertyChangeSupport support = new ExPropertyChangeSupport(this);
		support.addPropertyChangeListener("balance", e -> heard.add(e.getNewValue()));
		support.firePropertyChange(new PropertyChangeEvent(this, new String("balance"), 1, 2));
		assertEquals(1, heard.size());
	}
}
