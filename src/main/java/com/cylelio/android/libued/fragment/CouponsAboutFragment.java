/*
 * Shows the coupon rules as one TextView built in code from the string resource coupons_about,
 * with no layout file and no request.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelio.android.libued.R;

/**
 * The coupon rules, a page of text.
 */
public class CouponsAboutFragment extends BaseFragmenet {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		// The padding is in pixels, so its visible size varies with screen density.
		text.setPadding(30, 30, 30, 30);
		text.setText(R.string.coupons_about);
		return text;
	}
}
