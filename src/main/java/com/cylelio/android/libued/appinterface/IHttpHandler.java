/*
 * Callback contract for network results: parsed responses arrive with a branch id, while errors,
 * app exceptions and generic events each have their own handler.
 */
package com.cylelio.android.libued.appinterface;

import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;

public interface IHttpHandler
{
	/**
	 * 处理网络请求的返回数据
	 * 
	 * @param branchId
	 */
	void httpEventHandler(int branchId, BaseData response);

	void errorEventHandler(ErrorEvent event);

	void appExceptionHandler(AppExceptionEvent event);

	void onEvent(BaseEvent e);
}
