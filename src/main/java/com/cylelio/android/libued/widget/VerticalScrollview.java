/*
 * Remembers where a gesture started and stops intercepting moves that are more horizontal than
 * vertical.
 */
package com.cylelio.android.libued.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that leaves mostly horizontal drags to its children. */
public class VerticalScrollview extends ScrollView {

	private float downX, downY;

	public VerticalScrollview(Context context) {
		super(context);
	}

	public VerticalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// Down at (100,100), move to (130,110): 30 > 10, so the child keeps the drag; equal
			// distances still go to the ScrollView.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
