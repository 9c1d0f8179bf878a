/*
 * Robolectric tests for screens that show web or static content: the about screen, the portrait
 * and landscape in-app browsers, the HTML page, the pay introduction and a test screen that posts
 * a notification. A browser is checked through the last URL its WebView shadow recorded. A screen
 * opened by another is built from the intent that the first one queued. None of these tests need
 * the fake API server.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.test.TestActivity3_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, the in-app browsers, the pay introduction and the notification test screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Every browser screen here holds its WebView under R.id.web_view. The shadow records the last
	 * URL passed to it.
	 */
	private static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	@Test
	public void aboutShowsTheVersionAndOpensThePrivacyPageInTheBrowser() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
		assertEquals("1.0", text(a, R.id.about_version));
		click(a, R.id.privacy);
		// Building the browser from the intent queued by the privacy link checks the URL and title
		// that the link passes.
		Intent web = shadowOf(a).getNextStartedActivity();
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(a.getString(R.string.about_privacy_url), loaded(w));
		assertEquals(a.getString(R.string.privacy), ((android.widget.TextView) w.getTopBarTitleView()).getText().toString());
		assertEquals(View.VISIBLE, w.findViewById(R.id.tooBar).getVisibility());
	}

	@Test
	public void theLandscapeBrowserHidesItsBar() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
		// The intent from WebViewActivity.startActivity is built into the landscape subclass,
		// which hides the tool bar.
		WebViewActivity.startActivity(a, "t", "http://game.example/", false, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		WebViewActivity w = Robolectric.buildActivity(WebViewActivityLandscape.class, i).setup().get();
		assertEquals("http://game.example/", loaded(w));
		assertEquals(View.GONE, w.findViewById(R.id.tooBar).getVisibility());
	}

	@Test
	public void htmlPageLoadsItsUrlAndPayIntroductionPicksTheBankImage() {
		Intent i = new Intent(UedApp.getInstance(), HtmlActivity_.class).putExtra("thirdpayurl", "http://pay.example/").putExtra("title", "Pay");
		HtmlActivity h = Robolectric.buildActivity(HtmlActivity_.class, i).setup().get();
		assertEquals("http://pay.example/", loaded(h));
		assertEquals("Pay", h.getTitle().toString());

		// types[k] pairs with images[k]. The shadow drawable keeps the resource id it was created
		// from.
		String[] types = {"ALIPAY", "CMBC", "ICBC"};
		int[] images = {R.drawable.alipay, R.drawable.zhaoshang, R.drawable.gongshang};
		for (int k = 0; k < 3; k++) {
			PayIntroduceActivity p = Robolectric.buildActivity(PayIntroduceActivity_.class,
					new Intent(UedApp.getInstance(), PayIntroduceActivity_.class).putExtra("type", types[k])).setup().get();
			assertEquals(images[k], shadowOf(((ImageView) p.findViewById(R.id.img_introduce_bg)).getDrawable()).getCreatedFromResId());
			// The close image finishes each pay introduction.
			click(p, R.id.imgClose);
			assertTrue(p.isFinishing());
		}
	}

	@Test
	public void theTestScreenPostsItsNotification() {
		android.app.Activity t = Robolectric.buildActivity(TestActivity3_.class).setup().get();
		click(t, R.id.btn);
		NotificationManager nm = (NotificationManager) t.getSystemService(Context.NOTIFICATION_SERVICE);
		// The button posts under id 1788888, with a ticker made from notification_ticker formatted
		// with 1.
		assertEquals(t.getString(R.string.notification_ticker, 1), shadowOf(nm).getNotification(1788888).tickerText.toString());
	}
}
