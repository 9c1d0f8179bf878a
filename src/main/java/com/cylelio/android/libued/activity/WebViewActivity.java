/*
 * Opens a URL in an in-app WebView under a top bar with back and home buttons. The title, URL and
 * toolbar flag travel as extras set by the static startActivity. The chosen orientation only picks
 * which class to start. onBackPressed walks the page history before leaving the screen.
 */
package com.cylelio.android.libued.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylelio.android.libued.R;

/**
 * The in-app browser: a title bar (tooBar) over a WebView that keeps links inside. It sets its
 * own layout, so WebViewActivityLandscape gets it too.
 */
public class WebViewActivity extends BaseActivity {

	protected WebView webView;

	public static void startActivity(Context context, String title, String url) {
		startActivity(context, title, url, true, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** A landscape orientation opens WebViewActivityLandscape. */
	public static void startActivity(Context context, String title, String url, boolean showToolBar, int orientation) {
		// Only SCREEN_ORIENTATION_LANDSCAPE chooses the landscape class; every other value,
		// including sensor or reverse landscape, opens the portrait one.
		Class<?> cls = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? WebViewActivityLandscape.class : WebViewActivity.class;
		context.startActivity(new Intent(context, cls).putExtra("title", title).putExtra("url", url).putExtra("showToolBar", showToolBar));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		setTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.tooBar).setVisibility(getIntent().getBooleanExtra("showToolBar", true) ? View.VISIBLE : View.GONE);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load in this WebView instead of in an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
