/*
 * Shows banks in a spinner. ArrayAdapter makes each row and drop-down view, then label overwrites
 * the text field with the bank name. Both getView and getDropDownView go through label, so the
 * closed spinner and its list read alike.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.MemberBankInfo;

import java.util.List;

/** Spinner adapter of banks, or of the member's cards with their numbers (showBankNum). It keeps its own copy of the list. */
public class BankListAdapter extends ArrayAdapter<BankInfo> {

	public boolean showBankNum;
	private int fieldID;

	public BankListAdapter(Context context, List<? extends BankInfo> list) {
		this(context, R.layout.no_pic_choose_item, R.id.choose_item, list);
	}

	public BankListAdapter(Context context, int resID, int fieldID, List<? extends BankInfo> list) {
		super(context, resID, fieldID);
		this.fieldID = fieldID;
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(super.getDropDownView(position, convertView, parent), position);
	}

	private View label(View row, int position) {
		BankInfo item = getItem(position);
		String str = item.bankname;
		// Only MemberBankInfo items get the number, e.g. name "X" and account "123" show "X 123".
		// A change to showBankNum shows only on rows drawn afterwards.
		if (showBankNum && item instanceof MemberBankInfo) {
			str += " " + ((MemberBankInfo) item).accountno;
		}
		((TextView) row.findViewById(fieldID)).setText(str);
		return row;
	}
}
