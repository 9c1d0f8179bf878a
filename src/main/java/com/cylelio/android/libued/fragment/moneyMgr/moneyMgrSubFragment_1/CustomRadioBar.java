/*
 * Fills the given layout with one equal-width tab per string of the array and keeps exactly one
 * tab selected. A click on an unselected tab calls changeCheck with its index, and the listener
 * hears the change both before and after the selection is updated.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelio.android.libued.R;

/** One item per entry of a string array; the chosen one is selected. */
public class CustomRadioBar implements View.OnClickListener
{
	private ViewGroup bar;
	private OnCheckedChange listener;

	public CustomRadioBar(View view, int arrayId)
	{
		bar = (ViewGroup) view;
		for (String str : view.getResources().getStringArray(arrayId))
		{
			TextView item = new TextView(view.getContext());
			item.setText(str);
			item.setGravity(Gravity.CENTER);
			item.setBackgroundResource(R.drawable.money_tab_bg);
			item.setOnClickListener(this);
			// Width 0 with weight 1 splits the bar evenly among the items.
			bar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setCheckedChangeListener(OnCheckedChange listener)
	{
		this.listener = listener;
	}

	/** Checks item idx and tells the listener, also when idx is already checked. */
	public void changeCheck(int idx, boolean byUser)
	{
		// A listener must be set before any check, including the first one made in code; byUser is
		// not read here.
		listener.onCheckedChangeStart(idx);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			bar.getChildAt(i).setSelected(i == idx);
		}
		listener.onCheckedChangeEnd(idx);
	}

	@Override
	public void onClick(View v)
	{
		if (!v.isSelected())
		{
			changeCheck(bar.indexOfChild(v), true);
		}
	}

	public interface OnCheckedChange
	{
		void onCheckedChangeStart(int idx);

		void onCheckedChangeEnd(int idx);
	}
}
