/*
 * Builds and shows a ConfirmFragment dialog in two steps. initConfirmParam creates the options
 * object bound to a fragment manager. The show methods then pass that object, the texts and the
 * callback data to a new fragment and add it in a transaction. initConfirmParam must run first on
 * each builder, because the show methods read param.manager. showATip does both steps itself on
 * the current activity.
 */
package com.cylelio.android.libued.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.fragment.ConfirmFragment;

/**
 * Shows a ConfirmFragment on the platform fragment manager given to initConfirmParam. The answer
 * comes back as confirm(true|false, callbackType, param).
 */
public class ConfirmBuilder {

	/**
	 * Set by initConfirmParam; the caller adjusts it through the returned reference before
	 * showing.
	 */
	private ConfirmBuilderParam param;

	public ConfirmBuilderParam initConfirmParam(FragmentManager manager) {
		param = new ConfirmBuilderParam(manager);
		return param;
	}

	public ConfirmFragment showNormalConfirmWithTitle(ConfirmFragment.IConfirmDialog callBack, String info, String title,
			String sure, String cancel, int callbackType, String... callBackParam) {
		ConfirmFragment fragment = new ConfirmFragment();
		// The texts go as one array ordered info, title, sure, cancel, the same order as the
		// colour and html arrays of ConfirmBuilderParam.
		fragment.init(callBack, param, new String[]{info, title, sure, cancel}, callbackType, callBackParam);
		// Added with no container view under the tag "confirm"; commitAllowingStateLoss does not
		// throw when the activity has already saved its state.
		param.manager.beginTransaction().add(fragment, "confirm").commitAllowingStateLoss();
		return fragment;
	}

	public ConfirmFragment showNormalConfirmNoTitle(ConfirmFragment.IConfirmDialog callBack, String info,
			String sure, String cancel, int callbackType, String... callBackParam) {
		return showNormalConfirmWithTitle(callBack, info, null, sure, cancel, callbackType, callBackParam);
	}

	/** A notice with one closing button, on the activity that is showing. */
	public static ConfirmFragment showATip(String title, String content, String close) {
		Activity activity = UedApp.getInstance().getCurrentActivity();
		ConfirmBuilder builder = new ConfirmBuilder();
		// Only the sure button is visible, so close is the one button; an outside touch still
		// closes, as closeByOutside keeps its default true.
		builder.initConfirmParam(activity.getFragmentManager()).setButtonVisible(new int[]{View.VISIBLE, View.GONE, View.GONE});
		// No callback and callbackType 0: the tip reports nothing back.
		return builder.showNormalConfirmWithTitle(null, content, title, close, null, 0);
	}
}
