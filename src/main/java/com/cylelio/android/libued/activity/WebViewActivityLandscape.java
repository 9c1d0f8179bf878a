/*
 * Landscape WebViewActivity that hides the tooBar view on every resume.
 */
package com.cylelio.android.libued.activity;

import android.view.View;

import com.cylelio.android.libued.R;

public class WebViewActivityLandscape  extends  WebViewActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.tooBar).setVisibility(View.GONE);
	}

}
