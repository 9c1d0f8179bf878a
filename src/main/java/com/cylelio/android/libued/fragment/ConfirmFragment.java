/*
 * Shows a yes/no dialog whose texts, colours, visibility and close behaviour all come from a
 * ConfirmBuilderParam and a text array given to init. init must run before the dialog is shown,
 * since onCreateView reads option and texts. onCreateView then styles the window, fills the four
 * views in the order content, title, sure, cancel, and wires both buttons to onClick. A click
 * optionally dismisses the dialog and then reports the choice with the callbackType and param
 * given to init.
 */
package com.cylelio.android.libued.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ConfirmBuilderParam;

/**
 * The dialog of ConfirmBuilder: optional title, content, sure and cancel buttons.
 */
public class ConfirmFragment extends DialogFragment implements View.OnClickListener {

	public interface IConfirmDialog {
		void confirm(boolean isConfirm, int callbackType, String[] param);
	}

	public static final int COLOR_BLUE = ConfirmBuilderParam.COLOR_BLUE;
	public static final int COLOR_GRAY = ConfirmBuilderParam.COLOR_GRAY;

	public TextView titleTxt;
	public TextView contentTxt;
	public Button sureBtn;
	public Button cancelBtn;

	private IConfirmDialog callBack;
	private ConfirmBuilderParam option;
	/** [info, title, sure, cancel] */
	private String[] texts;
	private int callbackType;
	private String[] param;

	/**
	 * callbackType and param are passed back untouched, so one callback can tell several dialogs
	 * apart; with a null callBack a click only closes the dialog, and only when autoClose is set.
	 */
	public void init(IConfirmDialog callBack, ConfirmBuilderParam option, String[] texts, int callbackType, String[] param) {
		this.callBack = callBack;
		this.option = option;
		this.texts = texts;
		this.callbackType = callbackType;
		this.param = param;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
		if (option.needCover) {
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		setCancelable(option.closeByOutside);
		View view = inflater.inflate(R.layout.confirm_fragment, container, false);
		contentTxt = (TextView) view.findViewById(R.id.confirm_content);
		titleTxt = (TextView) view.findViewById(R.id.confirm_title);
		sureBtn = (Button) view.findViewById(R.id.confirm_sure);
		cancelBtn = (Button) view.findViewById(R.id.confirm_cancel);
		// This order must match texts, option.isHtml and option.infoColor, which are all indexed 0
		// to 3 the same way; a null text is set as it is, never parsed as HTML.
		TextView[] views = {contentTxt, titleTxt, sureBtn, cancelBtn};
		for (int i = 0; i < 4; i++) {
			views[i].setText(texts[i] != null && option.isHtml[i] ? Html.fromHtml(texts[i]) : texts[i]);
			views[i].setTextColor(option.infoColor[i]);
		}
		titleTxt.setVisibility(texts[1] == null ? View.GONE : View.VISIBLE);
		if (option.limitLines > 0) {
			contentTxt.setMaxLines(option.limitLines);
			contentTxt.setMovementMethod(new ScrollingMovementMethod());
		}
		// buttonVisible holds View visibility constants for sure, cancel and the divider between
		// them, in that order.
		sureBtn.setVisibility(option.buttonVisible[0]);
		cancelBtn.setVisibility(option.buttonVisible[1]);
		view.findViewById(R.id.confirm_divider).setVisibility(option.buttonVisible[2]);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (option.autoClose) {
			// Allowing state loss keeps a click that comes after the activity saved its state from
			// throwing.
			dismissAllowingStateLoss();
		}
		if (callBack != null) {
			// Any view other than sureBtn counts as cancel, so isConfirm is false for the cancel
			// button.
			callBack.confirm(v == sureBtn, callbackType, param);
		}
	}

	public void changeSureBtnColor(int color) {
		// sureBtn exists only after onCreateView, so calling this earlier throws a
		// NullPointerException.
		sureBtn.setTextColor(color);
	}

	public void changeCancelBtnColor(int color) {
		cancelBtn.setTextColor(color);
	}
}
