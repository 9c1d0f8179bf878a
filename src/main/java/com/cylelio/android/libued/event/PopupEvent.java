/*
 * Event of type "popup_event" carrying a numeric popup kind and any payload passed through to
 * BaseEvent.
 */
package com.cylelio.android.libued.event;

public class PopupEvent extends BaseEvent{
    public int popupType;
    public PopupEvent(int popupType, Object data) {
        super("popup_event", data);
        this.popupType = popupType;
    }
}
