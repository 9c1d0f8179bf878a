/*
 * Collects PopoverView settings through chained setters that each return the builder. build
 * creates the popover, and show creates and displays it. build uses only the content view, size
 * and delegate; parent, anchor rect, direction and fragment are used only by show.
 */
package com.cylelio.android.libued.util;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.daniel.lupianez.casares.PopoverView;
import com.cylelio.android.libued.R;

public class PopoverViewBuilder {
	
	Activity activity;
	
	Rect point;
	View content;
	Point contentSize;
	ViewGroup parent;
	int direction = 15;
	PopoverView.PopoverViewDelegate delegate;
	
	Fragment fragment;
	String fragmentTag;
	
	public PopoverViewBuilder(Activity activity) {
		this.activity = activity;
	}
	
	public PopoverViewBuilder setContentSize(int w, int h) {
		this.contentSize = new Point(w, h);
		return this;
	}
	
	public PopoverViewBuilder setContentSize(Point size) {
		contentSize = size;
		return this;
	}
	
	public PopoverViewBuilder setDirection(int direction) {
		this.direction = direction;
		return this;
	}
	
	public PopoverViewBuilder setContentView(View view) {
		content = view;
		return this;
	}
	
	public PopoverViewBuilder setPointView(View view) {
		// Converts the view to its frame rectangle at call time, so later movement of the view is
		// not reflected.
		point = PopoverView.getFrameForView(view);
		return this;
	}
	
	public PopoverViewBuilder setPoint(Rect point) {
		this.point = point;
		return this;
	}
	
	public PopoverViewBuilder setParent(ViewGroup parent) {
		this.parent = parent;
		return this;
	}
	
	public PopoverViewBuilder setDelegate(PopoverView.PopoverViewDelegate delegate) {
		this.delegate = delegate;
		return this;
	}
	
	public PopoverViewBuilder setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}
	
	public PopoverViewBuilder setFragment(Fragment fragment, String tag) {
		this.fragment = fragment;
		this.fragmentTag = tag;
		return this;
	}
	
	public void show(boolean animated) {
		PopoverView pv = build();

		// parent and point go straight to the popover, so they must be set before show.
		pv.showPopoverFromRectInViewGroup(parent, point,
				direction, animated);
		
		// Any fragment is added to the view with id popoverContainer only after the popover is
		// shown. commit schedules the add rather than running it at once.
		if (fragment != null) {
			activity.getFragmentManager().beginTransaction()
				.add(R.id.popoverContainer, fragment, fragmentTag)
		    	.commit();
		}
	}
	
	public PopoverView build() {
		PopoverView pv = new PopoverView(activity, content);
		pv.setContentSizeForViewInPopover(contentSize);
		pv.setDelegate(delegate);
		return pv;
	}

}
