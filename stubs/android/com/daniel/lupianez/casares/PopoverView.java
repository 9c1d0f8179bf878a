// Stand-in for the PopoverView library: a layer over the given parent showing the content view below the
// given rect (above it where there is no room), removed again by a touch outside the content.
package com.daniel.lupianez.casares;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PopoverView extends FrameLayout {

	public interface PopoverViewDelegate {
		void popoverViewDidShow(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	private final View content;
	private Point contentSize;
	private PopoverViewDelegate delegate;

	public PopoverView(Context context, View content) {
		super(context);
		this.content = content;
	}

	/** The view's frame in its window's coordinates. */
	public static Rect getFrameForView(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
	}

	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		this.delegate = delegate;
	}

	/** Shows the content at rect (window coordinates, as getFrameForView gives); the direction mask is not used. */
	public void showPopoverFromRectInViewGroup(ViewGroup parent, Rect rect, int direction, boolean animated) {
		int[] xy = new int[2];
		parent.getLocationInWindow(xy);
		int w = contentSize == null ? LayoutParams.WRAP_CONTENT : contentSize.x;
		int h = contentSize == null ? LayoutParams.WRAP_CONTENT : contentSize.y;
		int cw = Math.max(w, 0), ch = Math.max(h, 0);
		LayoutParams lp = new LayoutParams(w, h);
		lp.leftMargin = Math.max(0, Math.min(rect.centerX() - xy[0] - cw / 2, parent.getWidth() - cw));
		lp.topMargin = rect.bottom - xy[1];
		if (lp.topMargin + ch > parent.getHeight() && rect.top - xy[1] >= ch) {
			lp.topMargin = rect.top - xy[1] - ch;
		}
		addView(content, lp);
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (delegate != null) {
			delegate.popoverViewDidShow(this);
		}
	}

	public void dismissPopover(boolean animated) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
			removeView(content);
			if (delegate != null) {
				delegate.popoverViewDidDismiss(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !new Rect(content.getLeft(), content.getTop(),
				content.getRight(), content.getBottom()).contains((int) event.getX(), (int) event.getY())) {
			dismissPopover(true);
		}
		return true;
	}
}
