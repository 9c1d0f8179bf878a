/*
 * Shows a message thread as a list in which each reply appears either in the member's own block or
 * in the customer-service block. Each row looks up both containers once and caches them in a
 * ViewHolder in the view tag. getView then shows one container and hides the other according to
 * the reply's ismember flag. addItem, addItemFirst and setData change dataList and then ask the
 * view to redraw.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.ViewMessageData;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.List;

public class MsgEchoAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	List<ViewMessageData.Replys> dataList;

	@Override
	public int getCount() {

		// A null list is shown as empty rather than failing.
		if (dataList != null) {
			return dataList.size();
		}

		return 0;

	}

	@Override
	public ViewMessageData.Replys getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addItem(ViewMessageData.Replys item) {
		this.dataList.add(item);
		this.notifyDataSetChanged();
	}
	/**
	 * Inserts at index 0, so the new reply becomes the top row.
	 */
	public void addItemFirst(ViewMessageData.Replys item) {
		this.dataList.add(0, item);
		this.notifyDataSetChanged();
	}
	public MsgEchoAdapter(Context context, List<ViewMessageData.Replys> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.dataList = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_detail_echo, null);

			viewHolder = new ViewHolder();

			viewHolder.layContainerMe = (LinearLayout) convertView.findViewById(R.id.msg_echo_layout_me);
			viewHolder.txtDatetimeMe = (TextView) convertView.findViewById(R.id.msg_echo_datetime_me);
			viewHolder.txtContentMe = (TextView) convertView.findViewById(R.id.msg_echo_content_me);

			viewHolder.layContainerCs = (LinearLayout) convertView.findViewById(R.id.msg_echo_layout_cs);
			viewHolder.txtDatetimeCs = (TextView) convertView.findViewById(R.id.msg_echo_datetime_cs);
			viewHolder.txtContentCs = (TextView) convertView.findViewById(R.id.msg_echo_content_cs);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ViewMessageData.Replys item = getItem(position);
		// true：我留言，false：客服回复
		if (item.ismember) {
			// Both visibility calls are needed on every bind. A recycled row may have shown the
			// other kind of reply, and leaving its container visible would display two messages in
			// one row.
			viewHolder.layContainerCs.setVisibility(View.GONE);
			viewHolder.layContainerMe.setVisibility(View.VISIBLE);
			
			// The header is a formatted resource string with the reply's addtime filled in.
			viewHolder.txtDatetimeMe.setText(ResourcesUtils.getString(R.string.msg_echo_title_me, item.addtime));
			viewHolder.txtContentMe.setText(item.message);
		} else {
			viewHolder.layContainerMe.setVisibility(View.GONE);
			viewHolder.layContainerCs.setVisibility(View.VISIBLE);
			
			viewHolder.txtDatetimeCs.setText(ResourcesUtils.getString(R.string.msg_echo_title_customerservice, item.addtime));
			viewHolder.txtContentCs.setText(item.message);
		}
		
		return convertView;
	}

	public List<ViewMessageData.Replys> getData() {
		return dataList;
	}

	public void setData(List<ViewMessageData.Replys> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		LinearLayout layContainerMe;
		TextView txtDatetimeMe;
		TextView txtContentMe;
		LinearLayout layContainerCs;
		TextView txtContentCs;
		TextView txtDatetimeCs;
	}
}
