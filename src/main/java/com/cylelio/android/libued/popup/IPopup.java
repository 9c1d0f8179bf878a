/*
 * Contract for a popup handler: makeDecision shows its dialog, and the inherited confirm receives
 * the user's answer.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;

import com.cylelio.android.libued.fragment.ConfirmFragment;

public interface IPopup extends  ConfirmFragment.IConfirmDialog{
	
	public void makeDecision(Object userInfo,Activity activity,int callBackType);

}
