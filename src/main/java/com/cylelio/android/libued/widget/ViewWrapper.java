/*
 * Reads and writes LayoutParams.height, so the view must have layout params.
 */
package com.cylelio.android.libued.widget;

import android.view.View;

/** Exposes a view's layout height as a "height" property for ObjectAnimator. */
public class ViewWrapper {

	private final View view;

	public ViewWrapper(View view) {
		this.view = view;
	}

	public int getHeight() {
		// Can be a negative constant such as WRAP_CONTENT rather than a pixel count.
		return view.getLayoutParams().height;
	}

	public void setHeight(int height) {
		view.getLayoutParams().height = height;
		view.requestLayout();
	}
}
