/*
 * Carries an error message. cmdID defaults to -1, which fragments treat as addressed to all unless
 * the sender sets an id.
 */
package com.cylelio.android.libued.event;

import com.cylelio.android.libued.data.BaseData;

public class ErrorEvent extends BaseEvent {
    private String errMsg;
	public int cmdID = -1;
	public BaseData baseData;
	
	public ErrorEvent(String errorMsg){
		errMsg = errorMsg;
		type = "error_event";
	}
	
	public String getErrMsg() {
		return errMsg;
	}
	
	
}
