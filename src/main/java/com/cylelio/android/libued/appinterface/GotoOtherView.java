package com.cylelio.android.libued.appinterface;

/**
 * Implementers decide which view each viewType value stands for.
 */
public interface GotoOtherView
{
	/**
	 * 跳转到其他视图
	 * 
	 * @param viewType
	 */
	void gotoView(int viewType);
}
