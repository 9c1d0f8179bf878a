/*
 * Holds the options that a ConfirmFragment reads. The builder creates one per dialog, and callers
 * change it through the setters or the public fields before showing.
 */
package com.cylelio.android.libued.util;

import android.app.FragmentManager;
import android.view.View;

/**
 * Options of one ConfirmBuilder dialog. Colour and html arrays are ordered [info, title, sure,
 * cancel]; buttonVisible is [sure, cancel, divider].
 */
public class ConfirmBuilderParam {

	/**
	 * ARGB ints with full alpha in the top byte.
	 */
	public static final int COLOR_BLACK = 0xff333333;
	public static final int COLOR_BLUE = 0xff088fff;
	public static final int COLOR_GRAY = 0xff999999;

	public FragmentManager manager;
	/**
	 * Defaults: info and title black, both buttons blue.
	 */
	public int[] infoColor = {COLOR_BLACK, COLOR_BLACK, COLOR_BLUE, COLOR_BLUE};
	/**
	 * All false by default, so every text starts as plain text.
	 */
	public boolean[] isHtml = new boolean[4];
	/**
	 * Values are View visibility constants; setButtonVisible replaces the whole array, so the new
	 * one must still hold three entries.
	 */
	public int[] buttonVisible = {View.VISIBLE, View.VISIBLE, View.VISIBLE};
	public boolean autoClose = true;
	public boolean closeByOutside = true;
	public int limitLines;
	public boolean needCover;

	public ConfirmBuilderParam(FragmentManager manager) {
		this.manager = manager;
	}

	/**
	 * The setters keep the array they are given, not a copy, so later changes by the caller show
	 * through.
	 */
	public void setInfoColor(int[] infoColor) {
		this.infoColor = infoColor;
	}

	public void setIsHtml(boolean[] isHtml) {
		this.isHtml = isHtml;
	}

	public void setButtonVisible(int[] buttonVisible) {
		this.buttonVisible = buttonVisible;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setCloseByOutside(boolean closeByOutside) {
		this.closeByOutside = closeByOutside;
	}

	public void setLimitLines(int limitLines) {
		this.limitLines = limitLines;
	}

	public void setNeedCover(boolean needCover) {
		this.needCover = needCover;
	}
}
