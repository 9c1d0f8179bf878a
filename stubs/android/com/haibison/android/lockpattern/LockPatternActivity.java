// Stand-in for the lock pattern library's LockPatternActivity: a 3x3 pattern screen. A drag over at least
// 4 dots is saved (when auto-save is on) as its dot numbers 0-8, row by row, and ends with RESULT_OK;
// back ends with RESULT_CANCELED.
package com.haibison.android.lockpattern;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.haibison.android.lockpattern.util.Settings;

public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new PatternView(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	void onPattern(String pattern) {
		if (Settings.Security.isAutoSavePattern(this)) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(Settings.Security.KEY_PATTERN, pattern).apply();
		}
		setResult(RESULT_OK);
		finish();
	}

	/** Square view with 9 dots; dot i is at (i % 3 + 0.5, i / 3 + 0.5) thirds of its side. */
	class PatternView extends View {

		private final List<Integer> dots = new ArrayList<Integer>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float fingerX, fingerY;

		PatternView(Context context) {
			super(context);
			paint.setStrokeWidth(8);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			int side = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
			setMeasuredDimension(side, side);
		}

		private float center(int i) {
			return (i + 0.5f) * getWidth() / 3;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			fingerX = event.getX();
			fingerY = event.getY();
			int col = (int) (fingerX * 3 / getWidth()), row = (int) (fingerY * 3 / getWidth());
			if (col >= 0 && col < 3 && row >= 0 && row < 3
					&& Math.hypot(fingerX - center(col), fingerY - center(row)) < getWidth() / 9f
					&& !dots.contains(row * 3 + col)) {
				dots.add(row * 3 + col);
			}
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (action == MotionEvent.ACTION_UP && dots.size() >= 4) {
					StringBuilder pattern = new StringBuilder();
					for (int dot : dots) {
						pattern.append(dot);
					}
					onPattern(pattern.toString());
				}
				dots.clear();
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setColor(Color.rgb(0x33, 0x99, 0xff));
			for (int i = 1; i < dots.size(); i++) {
				canvas.drawLine(center(dots.get(i - 1) % 3), center(dots.get(i - 1) / 3),
						center(dots.get(i) % 3), center(dots.get(i) / 3), paint);
			}
			if (!dots.isEmpty()) {
				int last = dots.get(dots.size() - 1);
				canvas.drawLine(center(last % 3), center(last / 3), fingerX, fingerY, paint);
			}
			for (int i = 0; i < 9; i++) {
				paint.setColor(dots.contains(i) ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
				canvas.drawCircle(center(i % 3), center(i / 3), getWidth() / 24f, paint);
			}
		}
	}
}
