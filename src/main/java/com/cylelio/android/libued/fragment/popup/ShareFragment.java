/*
 * Presents a share sheet at the bottom of the screen and hands one piece of share content to
 * ShareUtils for whichever target the user taps. getInstance stores a share type, the share string
 * and two display lines in the arguments Bundle. onCreateView restores them into fields and shows
 * the two lines, and onClick passes the type and share string to the chosen ShareUtils method.
 * Every click, including cancel, ends by dismissing the dialog.
 */
package com.cylelio.android.libued.fragment.popup;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ShareUtils;

public class ShareFragment extends DialogFragment implements View.OnClickListener{

	/**
	 * These are the Bundle keys written by getInstance and read by onCreateView, so both sides
	 * must use the same constant.
	 */
	public static String PARAM_TYPE = "type";
	public static String PARAM_INFO_1 = "info1";
	public static String PARAM_INFO_2 = "info2";
	public static String PARAM_INFO_SHARE = "shareinfo";

	private String info1;
	private String info2;
	private String shareInfo;
	/**
	 * These fields are copied from the arguments in onCreateView and read by onClick. type is 0
	 * when no type was stored, because getInt defaults to 0.
	 */
	private int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getDialog().getWindow();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// onStart runs after the dialog window has its content, so the layout can be overridden
		// here. The width becomes the full display width in pixels, while the height keeps the
		// window's current value.
		window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		// Bottom gravity pins the full-width sheet to the lower edge of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.drawable.bg_confirm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mContentView = inflater.inflate(R.layout.share_fragment, container, false);
		// requestFeature has to come before the dialog sets its content, so it is called here and
		// not in onStart.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mContentView.findViewById(R.id.share_weixinpengyou).setOnClickListener(this);
		mContentView.findViewById(R.id.share_weixin).setOnClickListener(this);
		mContentView.findViewById(R.id.share_sina).setOnClickListener(this);
		mContentView.findViewById(R.id.share_text).setOnClickListener(this);
		mContentView.findViewById(R.id.share_cancel).setOnClickListener(this);

		info1 = getArguments().getString(PARAM_INFO_1);
		info2 = getArguments().getString(PARAM_INFO_2);
		shareInfo = getArguments().getString(PARAM_INFO_SHARE);
		type = getArguments().getInt(PARAM_TYPE);
		TextView shareInfo1 = (TextView)mContentView.findViewById(R.id.share_info1);
		TextView shareInfo2 = (TextView)mContentView.findViewById(R.id.share_info2);
		shareInfo1.setText(info1);
		shareInfo2.setText(info2);

		return mContentView;
	}

	public static ShareFragment getInstance(int shareType, String shareInfoString, String info1, String info2) {
		ShareFragment result = new ShareFragment();
		Bundle parms = new Bundle();
		parms.putInt(PARAM_TYPE, shareType);
		parms.putString(PARAM_INFO_1, info1);
		parms.putString(PARAM_INFO_2, info2);
		parms.putString(PARAM_INFO_SHARE, shareInfoString);
		result.setArguments(parms);
		return result;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.share_weixinpengyou){
			ShareUtils.gotoWeixinpengyou(type, shareInfo);

		}else if(id ==R.id.share_weixin){
			ShareUtils.gotoWeixin(type, shareInfo);
		}else if(id == R.id.share_sina){
			ShareUtils.gotoSina(type, shareInfo);
		}else if(id == R.id.share_text){
			// The plain text target receives only the share string; the type is not passed.
			ShareUtils.gotoText(shareInfo);
		}else if(id == R.id.share_cancel){

		}
		// Dismissal happens after every branch, which is why the cancel branch has an empty body.
		this.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
