/*
 * Shows a blocking dialog telling the user their region is not served, using an IP and an area
 * passed in through the arguments Bundle. getInstance copies the two strings from a
 * CheckallowaccessData into that Bundle, and onCreateView reads them back to fill the heading. It
 * then sets two clickable messages, one in Chinese and one in English. Tapping either message
 * opens the customer service URL in a viewer, while the exit button shuts the whole app down
 * through UedApp.
 */
package com.cylelio.android.libued.fragment.popup;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.data.CheckallowaccessData;
import com.cylelio.android.libued.util.ResourcesUtils;

public class ForbidFragment extends DialogFragment implements  View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mContentView = inflater.inflate(R.layout.fobid_fragment_content, container, false);
		TextView ip_area_tv = (TextView)mContentView.findViewById(R.id.ip_araa_tv);
		// The ip_forbid_title format string gets the IP as its first argument and the area as its
		// second. The keys read here must match the ones written in getInstance.
		ip_area_tv.setText (getString(R.string.ip_forbid_title,getArguments().getString("forbidden_ip"),getArguments().getString("forbidden_area")));
		
		String html = "<p>您所在的地区被禁止访问我们的网站。给您造成的不便，敬请谅解。有任何疑问？请联系<font color=\"#088fff\">在线客服</font>，谢谢。</p>";
		TextView content_1_tv = (TextView)mContentView.findViewById(R.id.forbid_content_1);
		content_1_tv.setText(Html.fromHtml(html));
		content_1_tv.setOnClickListener(this);
		
		html = "We are not serving your location. Apologise for any inconvenience that this may have caused. Need assistance? Feel free to contact our Customer Service  <font color=\"#088fff\">Live Chat</font> , Thank you.";
		TextView content_2_tv = (TextView)mContentView.findViewById(R.id.forbid_content_2);
		content_2_tv.setText(Html.fromHtml(html));
		content_2_tv.setOnClickListener(this);
		
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		// requestFeature must run before the dialog's content is added, which is why it is called
		// here in onCreateView rather than later.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mContentView.findViewById(R.id.forbid_exit).setOnClickListener(this);
		return mContentView;
	}

	/**
	 * Arguments are used instead of constructor parameters so that the IP and area survive when
	 * the system re-creates the fragment.
	 */
	public static ForbidFragment getInstance(CheckallowaccessData forbidData) {
		
		ForbidFragment result = new ForbidFragment();
		Bundle parms = new Bundle();
		parms.putString("forbidden_ip", forbidData.ip);
		parms.putString("forbidden_area", forbidData.area);
		result.setArguments(parms);
		return result;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Any other clicked view, meaning either message text, falls through to opening the
		// customer service page.
		if (id == R.id.forbid_exit) {
			UedApp.getInstance().AppExit(UedApp.getInstance());
		} else {
			startActivity(new Intent("android.intent.action.VIEW",Uri.parse(ResourcesUtils.getString(R.string.customer_service_url))));
		}
	}
}
