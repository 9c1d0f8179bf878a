/*
 * Shows a list of date entries as text rows and narrows it to a contiguous span between two chosen
 * entries. orgData keeps the full list passed in, while data is the shown subset that getView and
 * getCount read. setDateRange rebuilds data from orgData and triggers a redraw.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.business.betlog.BetKeyValuePair;

import java.util.ArrayList;

public class DateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BetKeyValuePair> data;
	private ArrayList<BetKeyValuePair> orgData;

	public DateAdapter(Context context, ArrayList<BetKeyValuePair> data) {
		inflater = LayoutInflater.from(context);
		orgData = data;
		// data is a separate list so that clearing it in setDateRange leaves the full set in
		// orgData intact.
		this.data = new ArrayList<BetKeyValuePair>(orgData.size());
		for(int i=0; i<orgData.size(); i++){
			this.data.add(orgData.get(i));
		}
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the text view is looked up again on every bind.
			convertView = inflater.inflate(R.layout.spinner_datetime_item, null);

		}

		BetKeyValuePair curBet = (BetKeyValuePair) getItem(position);

		String name = curBet.getName();

		TextView dateTxt = (TextView) convertView.findViewById(R.id.choose_item);
		dateTxt.setText(name);

		return convertView;
	}
	
	/**
	 * Returns the live shown list, which setDateRange later clears and refills in place.
	 */
	public ArrayList<BetKeyValuePair> getData(){
		return data;
	}
	
	public void setDateRange(String startDate, String endDate){
		
		data.clear();
		
		// Both bounds are the indexes in orgData of the entries with that code or name, and the
		// loop includes start and end in either order (the date list runs newest first).
		int start = -1;
		
		int end = -1;
		for(int i=0; i<orgData.size(); i++){
			BetKeyValuePair pair = orgData.get(i);
			// A later match overwrites an earlier one, so with duplicate codes or names the last
			// index wins.
			if(pair.getCode().equals(startDate) || pair.getName().equals(startDate)) start = i;
			if(pair.getCode().equals(endDate) || pair.getName().equals(endDate)) end = i;
		}
		
		for(int i=Math.min(start, end); i<=Math.max(start, end); i++){
			data.add(orgData.get(i));
		}
		
		this.notifyDataSetChanged();
	}

}
