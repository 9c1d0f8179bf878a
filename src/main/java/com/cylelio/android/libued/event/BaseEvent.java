/*
 * A plain holder pairing a type string with any payload; both fields stay null when the
 * no-argument constructor is used.
 */
package com.cylelio.android.libued.event;

/**
 * An event on the bus: its type and the data it carries.
 */
public class BaseEvent {

	protected String type;
	protected Object data;

	public BaseEvent() {
	}

	public BaseEvent(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
