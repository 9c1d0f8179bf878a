/*
 * Adapts a list of district entries for a spinner-style widget, with one layout for the closed
 * view and another for the drop-down list. Both getView and getDropDownView go through
 * createViewFromResource, which differs only in the layout used and in whether long names are
 * shortened. The mutating methods act on the list the caller supplied and then request a redraw.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelio.android.libued.data.DistrictData.DistricInfo;

import java.util.ArrayList;

public class DistrictAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<DistricInfo> data;
	protected int dropDownResID;
	protected int resID;
	protected int fieldID;

	public DistrictAdapter(Context context, int resID, int fieldID,
			ArrayList<DistricInfo> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.data = list;
		this.resID = resID;
		this.fieldID = fieldID;
	}

	/**
	 * dropDownResID stays 0 until this is called, and getDropDownView inflates whatever value it
	 * holds.
	 */
	public void setDropDownViewResource(int resID) {
		this.dropDownResID = resID;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResID, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resID, 2);
	}

	protected View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resID, int type) {
		if (convertView == null) {
			convertView = inflater.inflate(resID, null);
		}

		DistricInfo item = (DistricInfo) getItem(position);

		TextView textView = (TextView) convertView
				.findViewById(fieldID);
		// Left padding of 15 pixels is applied on every bind, recycled or not.
		textView.setPadding(15, 0, 0, 0);

		if (item != null) {
			String str = item.name;
			// Only the closed view (type 2) truncates. A name longer than five characters keeps
			// its first five plus "...", so "ABCDEFG" becomes "ABCDE...".
			if (str.length() > 5 && type == 2) {
				str = str.substring(0, 5) + "...";
			}

			textView.setText(str);
		} else {
			textView.setText("");
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list with the given one rather than appending to it.
	 */
	public void addAll(ArrayList<DistricInfo> list) {
		this.data = list;
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.data.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(DistricInfo item) {
		this.data.add(item);
		this.notifyDataSetChanged();
	}

	public DistricInfo removeItem(int position) {
		DistricInfo item = this.data.remove(position);
		this.notifyDataSetChanged();
		return item;
	}
}
