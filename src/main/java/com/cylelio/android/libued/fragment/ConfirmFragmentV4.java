/*
 * Shows the same confirm layout as ConfirmFragment but takes everything from its arguments Bundle,
 * so the dialog can be rebuilt from them. onCreateView pads the info array with defaults, then
 * fills and colours the four views and hooks up the two buttons. onClick hands the result and the
 * params to the Serializable callback stored in the arguments.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cylelio.android.libued.R;

/**
 * The dialog of ConfirmBuilderV4. Arguments: "info" [content, title, true button, false button]
 * (content alone is enough), "param", "isHtml", "infoColor" (colour resources) and "callback".
 * A button only reports; the callback closes the dialog.
 */
public class ConfirmFragmentV4 extends DialogFragment implements View.OnClickListener {

	public interface IConfirmDialogV4 extends java.io.Serializable {
		void confirm(boolean result, String[] params);
	}

	private View sureBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		View view = inflater.inflate(R.layout.confirm_fragment, container, false);
		String[] info = getArguments().getStringArray("info");
		int[] colors = getArguments().getIntArray("infoColor");
		String[] texts = {info[0], null, getString(android.R.string.ok), getString(android.R.string.cancel)};
		// info overwrites the defaults from the front, so an info of length 1 gives a hidden title
		// and the platform's OK and Cancel labels; more than four entries throws.
		System.arraycopy(info, 0, texts, 0, info.length);
		int[] ids = {R.id.confirm_content, R.id.confirm_title, R.id.confirm_sure, R.id.confirm_cancel};
		for (int i = 0; i < 4; i++) {
			TextView tv = (TextView) view.findViewById(ids[i]);
			tv.setText(texts[i] != null && getArguments().getBoolean("isHtml") ? Html.fromHtml(texts[i]) : texts[i]);
			// infoColor must hold four colour resource ids, one per view in the order of ids;
			// indexes 2 and 3 are the buttons.
			tv.setTextColor(getResources().getColor(colors[i]));
			if (i > 1) {
				tv.setOnClickListener(this);
			}
		}
		view.findViewById(R.id.confirm_title).setVisibility(texts[1] == null ? View.GONE : View.VISIBLE);
		sureBtn = view.findViewById(R.id.confirm_sure);
		return view;
	}

	@Override
	public void onClick(View v) {
		((IConfirmDialogV4) getArguments().getSerializable("callback")).confirm(v == sureBtn, getArguments().getStringArray("param"));
	}
}
