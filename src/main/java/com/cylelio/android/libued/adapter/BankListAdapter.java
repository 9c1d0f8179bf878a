package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.MemberBankInfo;

import java.util.ArrayList;
import java.util.List;

/** Spinner adapter of banks, or of the member's cards with their numbers (showBankNum). It keeps its own copy of the list. */
public class BankListAdapter extends BaseAdapter {

	public boolean showBankNum;
	private LayoutInflater inflater;
	private int resID;
	private int fieldID;
	private ArrayList<BankInfo> data = new ArrayList<BankInfo>();

	public BankListAdapter(Context context, List<? extends BankInfo> list) {
		this(context, R.layout.no_pic_choose_item, R.id.choose_item, list);
	}

	public BankListAdapter(Context context, int resID, int fieldID, List<? extends BankInfo> list) {
		inflater = LayoutInflater.from(context);
		this.resID = resID;
		this.fieldID = fieldID;
		data.addAll(list);
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<? extends BankInfo> list) {
		data.addAll(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resID, parent, false);
		}
		BankInfo item = data.get(position);
		String str = item.bankname;
		if (showBankNum && item instanceof MemberBankInfo) {
			str += " " + ((MemberBankInfo) item).accountno;
		}
		((TextView) convertView.findViewById(fieldID)).setText(str);
		return convertView;
	}
}
