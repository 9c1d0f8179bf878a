/*
 * Lists trade records with date, amount, type and a colored status, and filters them by
 * transaction type. backupList holds the full set and list the shown one. setData replaces the
 * full set and reapplies filter, and getView, getCount and removeItem all work on list. Rows reuse
 * a ViewHolder kept in the view tag, and its showDetail does the binding.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.data.HistoryData.TradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealInfoAdapter extends CustomAdapter {

	private ArrayList<TradeInfo> list;
	private ArrayList<TradeInfo> backupList;

	public DealInfoAdapter(Context context, List<HashMap<String, Object>> data) {
		super(context, data);
	}

	public DealInfoAdapter(Context context, ArrayList<TradeInfo> list) {
		super(context);
		this.list = list;
		this.backupList = list;
	}

	/**
	 * The filter is reapplied at once, so the new set appears already narrowed by the given type.
	 */
	public void setData(ArrayList<TradeInfo> list, int trantype) {
		this.backupList = list;
		this.filter(trantype);
	}

	public void addItem(TradeInfo item) {
		this.list.add(item);
		this.notifyDataSetChanged();
	}

	public void filter(int trantype) {
		ArrayList<TradeInfo> tmpList = new ArrayList<TradeInfo>();

		// Type 0 shows everything by pointing list at backupList itself, so afterwards addItem and
		// removeItem change the full set too. Any other type builds a fresh list of exact matches.
		if (trantype == 0) {
			tmpList = backupList;
		} else {
			for (TradeInfo info : backupList) {
				if (info.trantype == trantype) {
					tmpList.add(info);
				}
			}
		}
		list = tmpList;
		this.notifyDataSetChanged();
	}

	public ArrayList<TradeInfo> getList() {
		return list;
	}

	@Override
	public void removeItem(int position) {
		this.list.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deal_info_item, null);

			viewHolder = new ViewHolder();

			viewHolder.info_date = (TextView) convertView.findViewById(R.id.info_date);
			viewHolder.info_money = (TextView) convertView.findViewById(R.id.info_money);
			viewHolder.info_type = (TextView) convertView.findViewById(R.id.info_type);
			viewHolder.info_state = (TextView) convertView.findViewById(R.id.info_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TradeInfo item = (TradeInfo) getItem(position);
		viewHolder.showDetail(item);

		return convertView;
	}

	public final class ViewHolder {
		public TextView info_date;
		public TextView info_money;
		public TextView info_type;
		public TextView info_state;

		public void showDetail(TradeInfo item) {
			// The date column shows only the part of addtime before its first space.
			String[] str = item.addtime.split(" ");
			String tmpStr;
			info_date.setText(str[0]);
			info_money.setText(item.amount + "");
			info_type.setText(item.getTranType());

			// For the two type labels checked here the status text comes from getDepositStatus,
			// otherwise from getStatus. In both cases item.status indexes TradeStatusColors to
			// pick the font color.
			if (item.getTranType().equals("存款") || item.getTranType().equals("转账")) {
				tmpStr = "<font color=" + AppConstant.TradeStatusColors[item.status] + ">" + item.getDepositStatus();
			} else {
				tmpStr = "<font color=" + AppConstant.TradeStatusColors[item.status] + ">" + item.getStatus();
			}

			info_state.setText(Html.fromHtml(tmpStr));
		}
	}

}
