/*
 * Lays out bet log rows as plain LinearLayouts of TextViews, one cell per header width passed in,
 * so the columns line up with the header. setData swaps the list and redraws; getItem gives the
 * record the screen opens.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.business.betlog.BetKeyValuePair;
import com.cylelio.android.libued.business.betlog.BetLogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per bet log item: the four values of getDataTotalList in cells as wide as the header
 * columns; money is red when negative, green otherwise.
 */
public class BetLogAdpater extends BaseAdapter {
	private Context context;
	private float[] widths;
	private List<BetLogItem> data;

	public BetLogAdpater(Context context, float[] widths, ArrayList<BetLogItem> data) {
		this.context = context;
		this.widths = widths;
		this.data = data;
	}

	public void setData(List<BetLogItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BetLogItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			// Cells are made only for new rows. A recycled row keeps its cells, and only their
			// text and colour change.
			for (float width : widths) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 24, 0, 24);
				row.addView(cell, new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		List<BetKeyValuePair> values = getItem(position).getDataTotalList();
		// An item must have no more values than there are widths, since each value fills the cell
		// at its index.
		for (int i = 0; i < values.size(); i++) {
			TextView cell = (TextView) row.getChildAt(i);
			String value = values.get(i).getName();
			int color = R.color.confirm_color_2;
			if (BetLogItem.DATA_TYPE_MONEY.equals(values.get(i).getCode())) {
				// Money text must parse as a float, e.g. "-12.5" is red while "0" and "3" are
				// green.
				color = Float.parseFloat(value) < 0 ? R.color.theme_color_red_1 : R.color.theme_color_green1;
			}
			cell.setText(value);
			cell.setTextColor(context.getResources().getColor(color));
		}
		return row;
	}
}
