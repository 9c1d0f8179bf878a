/*
 * A shared bottom-bar object that wires the five buttons listed in idArr within a given view. One
 * setView hands touches to a listener from ContentActivity. The other sets click handlers that
 * open a tab, the customer-service page or the share popup. setNeedToHideText works on the view
 * from the latest setView, so a setView must run first.
 */
package com.cylelio.android.libued.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity_;
import com.cylelio.android.libued.fragment.popup.ShareFragment;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.ShareUtils;

import java.net.URLEncoder;

/**
 * The bottom bar: money, transfer, messages, customer service, share. idArr is ascending (the
 * ids are named so), as ContentActivity's binary search needs.
 */
public class Footer {

	/**
	 * One instance for the app; its view field follows the most recent setView.
	 */
	private static final Footer footer = new Footer();

	public int[] idArr = {R.id.footer_0_money, R.id.footer_1_transfer, R.id.footer_2_msg, R.id.footer_3_service, R.id.footer_4_share};

	private View view;

	public static Footer getFooter() {
		return footer;
	}

	/** ContentActivity: its listener handles the touches. */
	public void setView(View view, View.OnTouchListener listener) {
		this.view = view;
		for (int id : idArr) {
			view.findViewById(id).setOnTouchListener(listener);
		}
	}

	/** Home: a tap opens that tab of ContentActivity_, customer service or sharing. */
	public void setView(View view) {
		this.view = view;
		for (int i = 0; i < idArr.length; i++) {
			final int idx = i;
			// idx is copied into a final local so each lambda keeps its own index; the view's
			// context must be an Activity for the cast.
			view.findViewById(idArr[i]).setOnClickListener(v -> open((Activity) v.getContext(), idx));
		}
	}

	private void open(Activity activity, int idx) {
		if (idx == 3) {
			String url = ResourcesUtils.getString(R.string.customer_service_url);
			if (UedApp.getInstance().userInfo.hasLogin) {
				try {
					// When logged in, the login URL string is filled with the member name,
					// URL-encoded as UTF-8; if encoding throws, the plain URL set above stays.
					url = ResourcesUtils.getString(R.string.customer_service_url_login, URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (idx == 4) {
			ShareFragment.getInstance(ShareUtils.SHARE_TYPE_HOME, ResourcesUtils.getString(R.string.share_message1),
					ResourcesUtils.getString(R.string.share_message1_1), ResourcesUtils.getString(R.string.share_message1_2))
					.show(activity.getFragmentManager(), "share");
		} else {
			// Buttons 0 to 2 open ContentActivity_ with their index as type_choose.
			activity.startActivity(new Intent(activity, ContentActivity_.class).putExtra("type_choose", idx));
		}
	}

	/** Hides or shows the labels of the buttons. */
	public void setNeedToHideText(boolean hide) {
		for (int id : idArr) {
			TextView button = (TextView) view.findViewById(id);
			// The first call saves the original label in the tag, so hiding and then showing
			// brings it back.
			if (button.getTag() == null) {
				button.setTag(button.getText());
			}
			button.setText(hide ? "" : (CharSequence) button.getTag());
		}
	}
}
