/*
 * Lists messages from maps keyed "title", "date" and "see_mark", showing the title, the date, a
 * read or unread marker and an alternating row background. Row views are cached in a ViewHolder
 * stored in the view tag.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.MessageData;

import java.util.HashMap;
import java.util.List;

public class MsgInfoAdapter extends CustomAdapter {

	public MsgInfoAdapter(Context context, List<HashMap<String, Object>> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_info_item, null);
			viewHolder = new ViewHolder();

			viewHolder.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
			viewHolder.msgDate = (TextView) convertView.findViewById(R.id.msg_date);
			viewHolder.readMark = (ImageView) convertView.findViewById(R.id.read_mark);
			viewHolder.container = convertView.findViewById(R.id.msg_container);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

		viewHolder.msgTitle.setText((String) item.get("title"));

		String date = (String) item.get("date");
		// Only the text before the first space of the date string is shown.
		viewHolder.msgDate.setText(date.split(" ")[0]);
		// Any value other than READ_STATUS_READ counts as unread and gets the plain circle; read
		// messages get the gray one.
		if ((Integer) item.get("see_mark") != MessageData.READ_STATUS_READ) {
			viewHolder.readMark.setImageResource(R.drawable.shape_circle);
		} else {
			viewHolder.readMark.setImageResource(R.drawable.shape_circle_gray);
		}

		// Even rows set level 1 and odd rows level 2 on the container's background drawable.
		if(position%2 == 0){
			viewHolder.container.getBackground().setLevel(1);
		}else{
			viewHolder.container.getBackground().setLevel(2);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView msgTitle;
		public TextView msgContent;
		public TextView msgDate;
		public ImageView readMark;
		public View container;
	}

}
