/*
 * Base adapter for lists whose rows are maps of named values. It keeps the list, counts and
 * indexes it, and leaves getView to subclasses.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A list adapter over rows of named values; subclasses make the row views. */
public abstract class CustomAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<HashMap<String, Object>> data;

	public CustomAdapter(Context context) {
		this(context, new ArrayList<HashMap<String, Object>>());
	}

	public CustomAdapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setData(List<HashMap<String, Object>> data) {
		// The caller's list is kept, not copied, so removeItem and any later change by the caller
		// act on the same list.
		this.data = data;
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift after removeItem.
		return position;
	}
}
