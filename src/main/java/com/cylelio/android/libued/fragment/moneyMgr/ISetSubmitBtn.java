/*
 * Lets a caller set the main submit button's state, optionally with a state string, and set a
 * click type.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

public interface ISetSubmitBtn
{
	/**
	 * 主界面的提款充值Button的事件
	 */
	public void setSubmitBtn(Boolean defaultState);

	public void setSubmitBtn(Boolean defaultState, String state);

	public void setClickType(int type);
}
