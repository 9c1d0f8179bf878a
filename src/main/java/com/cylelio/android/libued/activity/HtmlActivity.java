/*
 * Shows a web page whose URL and title come from the intent extras "thirdpayurl" and "title", with
 * JavaScript enabled.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_html")
public class HtmlActivity extends BaseActivity {
    @ViewById(resName = "web_view")
    WebView webView;
    @AfterViews
    void afterViews(){
        useHomeButtonAsRightView();
        useBackButtonAsLeftView();
        Intent intent = getIntent();
        String url = intent.getStringExtra("thirdpayurl");
        setTitle(intent.getStringExtra("title"));
        webView.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

}
