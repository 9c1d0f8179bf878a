/*
 * View contract that adds two view-change callbacks to IHttpHandler's network result handling.
 */
package com.cylelio.android.libued.appinterface;

public interface IBankCardMgrBaseView extends IHttpHandler
{
	public void changedView();

	public void afterChangeView();
}
