/*
 * Carries an AppException together with the command id it belongs to. An id of -1 means no
 * command, and BaseFragmenet passes such events to every fragment.
 */
package com.cylelio.android.libued.event;

import com.cylelio.android.libued.AppException;

public class AppExceptionEvent extends BaseEvent {

    public AppException exp;
	public int cmdID;
	
	public AppExceptionEvent(AppException exp,int cmdID) {
		this.cmdID = cmdID;
		this.exp = exp;
		this.type = "app_exception_event";
	}
	
	/**
	 * Used when the exception is not tied to a request; sets cmdID to -1.
	 */
	public AppExceptionEvent(AppException exp) {
		this.cmdID = -1;
		this.exp = exp;
		this.type = "app_exception_event";
	}

}
