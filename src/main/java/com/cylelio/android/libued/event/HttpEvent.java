/*
 * Wraps the BaseData of a finished request. cmdID is copied at construction so fragments can
 * filter without reading the data.
 */
package com.cylelio.android.libued.event;

import com.cylelio.android.libued.data.BaseData;

public class HttpEvent extends BaseEvent {

	public int cmdID;
	private BaseData baseData;
	
	public HttpEvent(BaseData baseData) {
        this.type = "http_event";
        this.baseData = baseData;
		// baseData must be non-null; its cmdID is read here.
		this.cmdID = baseData.cmdID;
	}
	
	public BaseData getData() {
		return baseData;
	}
}
