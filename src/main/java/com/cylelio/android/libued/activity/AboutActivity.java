/*
 * Shows the about screen: once AndroidAnnotations has injected the views, it sets the title and
 * the top-bar buttons from BaseActivity and fills in the app's version name. Tapping the privacy
 * item opens the privacy URL in WebViewActivity.
 */
package com.cylelio.android.libued.activity;

import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName="activity_about")
public class AboutActivity extends BaseActivity {
	
	
	@ViewById(resName="about_version") TextView versionTxt;
	
	
	@AfterViews
	void afterViews(){
		setTitle(R.string.title_activity_about);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		// versionName is read from the package info that UedApp holds.
		versionTxt.setText(UedApp.getInstance().getPackageInfo().versionName);
	}
    
    
    @Click(resName="privacy")
    void gotoPrivacy(){
    	String url = ResourcesUtils.getString(R.string.about_privacy_url);
    	WebViewActivity.startActivity(this, ResourcesUtils.getString(R.string.privacy), url);
    }
}
