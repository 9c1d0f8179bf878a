/*
 * Builds confirmation dialogs as ConfirmFragmentV4 instances and shows them through a support
 * FragmentManager. Each show variant fixes a four-entry color array and an HTML flag, then passes
 * everything to showConfirm. showConfirm packs all inputs into the fragment's arguments and shows
 * it under the tag "cf". The last fragment and manager used are kept so that removeConfirm can
 * dismiss that dialog later.
 */
package com.cylelio.android.libued.util;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.ConfirmFragmentV4;

public class ConfirmBuilderV4 {

	/**
	 * Holds the last dialog shown by this builder. Each showConfirm replaces it, so only the most
	 * recent dialog can be dismissed through removeConfirm.
	 */
	private ConfirmFragmentV4 confirmFragmentV4;
	private FragmentManager manager;

	public ConfirmBuilderV4() {
	}

	public void removeConfirm() {
		// Both fields stay null until showConfirm has run once, so this does nothing before the
		// first show. They are never cleared afterwards, so a later call dismisses the same
		// fragment again.
		if (confirmFragmentV4 != null && manager != null) {
			confirmFragmentV4.dismiss();
		}
	}

	public ConfirmFragmentV4 showConfirm(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
			String[] info, boolean isHtml, String[] callBackParam, int[] infoColor) {
		Bundle arguments = new Bundle();
		arguments.putStringArray("info", info);
		arguments.putStringArray("param", callBackParam);
		arguments.putBoolean("isHtml", isHtml);
		arguments.putIntArray("infoColor", infoColor);
		// The callback goes into the arguments as a Serializable entry rather than being set on
		// the fragment directly.
		arguments.putSerializable("callback", callBack);

		ConfirmFragmentV4 fragment = new ConfirmFragmentV4();
		fragment.setArguments(arguments);

		FragmentTransaction localFragmentTransaction = manager.beginTransaction();
		// The transition has to be set before show, because show commits this transaction.
		localFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragment.show(localFragmentTransaction, "cf");

		this.manager = manager;
		confirmFragmentV4 = fragment;

		return fragment;
	}

	public ConfirmFragmentV4 showConfirmNext(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
			String[] info, String... callBackParam) {

		// The title variants use color_3 as the third entry, while the no-title variants below use
		// color_1 there; that is the only difference between the two arrays.
		int[] infoColor = new int[] { R.color.confirm_color_2, R.color.confirm_color_2, R.color.confirm_color_3,
				R.color.confirm_color_1 };

		return this.showConfirm(callBack, manager, info, false, callBackParam, infoColor);

	}

	public ConfirmFragmentV4 showConfirmNextByHtml(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
			String[] info, String... callBackParam) {

		int[] infoColor = new int[] { R.color.confirm_color_2, R.color.confirm_color_2, R.color.confirm_color_3,
				R.color.confirm_color_1 };

		return this.showConfirm(callBack, manager, info, true, callBackParam, infoColor);

	}

	public ConfirmFragmentV4 showConfirmNoTitle(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
			String info, String... callBackParam) {

		int[] infoColor = new int[] { R.color.confirm_color_2, R.color.confirm_color_2, R.color.confirm_color_1,
				R.color.confirm_color_1 };

		// A single message is wrapped in a one-element array, so "Delete?" becomes {"Delete?"}.
		return this.showConfirm(callBack, manager, new String[] { info }, false, callBackParam, infoColor);

	}

	public ConfirmFragmentV4 showConfirmNoTitle(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
			String[] info, String... callBackParam) {

		int[] infoColor = new int[] { R.color.confirm_color_2, R.color.confirm_color_2, R.color.confirm_color_1,
				R.color.confirm_color_1 };

		return this.showConfirm(callBack, manager, info, false, callBackParam, infoColor);

	}

	public ConfirmFragmentV4 showConfirmNoTitleByHtml(ConfirmFragmentV4.IConfirmDialogV4 callBack,
			FragmentManager manager, String info, String... callBackParam) {

		int[] infoColor = new int[] { R.color.confirm_color_2, R.color.confirm_color_2, R.color.confirm_color_1,
				R.color.confirm_color_1 };

		return this.showConfirm(callBack, manager, new String[] { info }, true, callBackParam, infoColor);

	}

}
