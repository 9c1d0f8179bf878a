/*
 * Binds each row map of bank card values into a bank_prop_item view, reusing views through a
 * ViewHolder. The open state lives in the row map under BANK_PROP_FLAG, not in the view, so it
 * survives recycling. The holder reads and writes that state and toggles the detail area. Deleting
 * hands the row's position and bank id to BankCardMgrView.removeBankCard.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.view.bankCardMgr.BankCardMgrView;

import java.util.HashMap;
import java.util.List;

/** The member's bank cards; a tapped row (flag 1) opens its details and its delete button. */
public class BankPropAdapter extends CustomAdapter {

	private BankCardMgrView view;

	public BankPropAdapter(Context context, List<HashMap<String, Object>> data, BankCardMgrView view) {
		super(context, data);
		this.view = view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_prop_item, parent, false);
			holder = new ViewHolder();
			holder.convertView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, Object> row = data.get(position);
		// The holder must point at the current row before setFlag, which writes through it.
		holder.row = row;
		setText(convertView, R.id.bank_name, row.get(AppConstant.BANK_PROP_BANK_NAME));
		setText(convertView, R.id.last_num, row.get(AppConstant.BANK_PROP_LAST_NUM));
		setText(convertView, R.id.bank_num, row.get(AppConstant.BANK_PROP_BANK_NUM));
		setText(convertView, R.id.name, row.get(AppConstant.BANK_PROP_NAME));
		setText(convertView, R.id.address, row.get(AppConstant.BANK_PROP_ADDRESS));
		// Every row needs an Integer under BANK_PROP_FLAG, and under BANK_PROP_BANKID for
		// deletion, or unboxing fails.
		holder.setFlag((Integer) row.get(AppConstant.BANK_PROP_FLAG));
		// A fresh listener is set on each bind, so a recycled view deletes its new row and not the
		// old one.
		convertView.findViewById(R.id.bank_prop_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.removeBankCard(position, (Integer) row.get(AppConstant.BANK_PROP_BANKID));
			}
		});
		return convertView;
	}

	private void setText(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText(value == null ? "" : value.toString());
	}

	public class ViewHolder {
		public View convertView;
		private HashMap<String, Object> row;

		public int getFlag() {
			return (Integer) row.get(AppConstant.BANK_PROP_FLAG);
		}

		public void setFlag(int flag) {
			row.put(AppConstant.BANK_PROP_FLAG, flag);
			convertView.findViewById(R.id.bank_prop_detail).setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		}
	}
}
