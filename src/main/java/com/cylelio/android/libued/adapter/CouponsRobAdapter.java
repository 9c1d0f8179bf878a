/*
 * Binds coupon-grab promotions to list rows: each row shows the promotion name, a start-time line,
 * and a status that is either a countdown to the start or a fixed started label. getView reuses
 * rows through a ViewHolder kept in the view tag. It compares the parsed start time with the
 * application-wide server time and hands any countdown to getIntervalString, whose HTML setTime
 * renders. setData swaps the list and asks the attached view to redraw.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.data.PromotionlistData.PromotionItem;
import com.cylelio.android.libued.util.DatetimeUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.List;

public class CouponsRobAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	public List<PromotionItem> data;
	/**
	 * Wraps one value in black bold HTML; these strings only appear as styled text after
	 * Html.fromHtml in setTime.
	 */
	String fontFormatNumber = "<font color='black'><B>%d</B></font>";
	String fontFormatString = "<font color='black'><B>%s</B></font>";

	public CouponsRobAdapter(Context context, List<PromotionItem> data) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<PromotionItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<PromotionItem> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public PromotionItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupons_rob_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.coupons_item_rob_title);
			viewHolder.contentTxt = (TextView) convertView
					.findViewById(R.id.coupons_item_rob_content);
			viewHolder.statusTxt = (TextView) convertView
					.findViewById(R.id.coupons_item_rob_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PromotionItem item = getItem(position);
		viewHolder.titleTxt.setText(item.name);
		// An empty start time means there is no coupon. The status view is cleared rather than
		// left alone because a recycled row could still hold another promotion's countdown.
		if ("".equals(item.starttime)) {
			viewHolder.statusTxt.setText("");
			viewHolder.contentTxt
					.setText(ResourcesUtils.getString(R.string.rob_coupons_no_coupons));
		} else {
			String chineseDate = DatetimeUtils.getChineseDatetime(
					item.starttime, "yyyy-MM-dd HH:mm:ss");
			String robActiveTime = ResourcesUtils.getString(
					R.string.coupons_rob_time, chineseDate);
			viewHolder.contentTxt.setText(robActiveTime);

			long nowTime = UedApp.getInstance().serverTime;

			long dueTime = DatetimeUtils.getDatetime(item.starttime,
					"yyyy-MM-dd HH:mm:ss").getTime();

			if (nowTime < dueTime) {// 未开始
				// The difference is negative here, so abs makes it positive, and dividing by 1000
				// truncates to whole seconds: a start 90,500 ms away gives 90.
				long intervalTime = Math.abs((nowTime - dueTime)) / 1000;
				String showTime = getIntervalString(intervalTime);

				setTime(viewHolder.statusTxt, showTime);
			} else {
				setTime(viewHolder.statusTxt, String.format(fontFormatString,
						ResourcesUtils.getString(R.string.adapter_T7)));
			}
		}
		return convertView;
	}

	private void setTime(TextView timeView, String time) {
		timeView.setText(Html.fromHtml(time));
	}

	/**
	 * Builds the countdown from the four-part array getInterval returns, appending each nonzero
	 * part with its own string. After the first nonzero part, later zero parts are still written
	 * as a bold 0 so no gap appears. For {0, 2, 0, 5} the result is bold 2 with adapter_T6, bold 0
	 * with activity_rob_coupons_T7, bold 5 with activity_rob_coupons_T8, then adapter_T4. For all
	 * zeros only adapter_T5 is returned.
	 */
	private String getIntervalString(long intervalTime) {
		long[] intervalDate = DatetimeUtils.getInterval(intervalTime);
		boolean validFlag = false;
		StringBuilder sb = new StringBuilder();

		// The first part has no zero branch because nothing can precede it.
		if (intervalDate[0] > 0) {
			validFlag = true;
			sb.append(String.format(fontFormatNumber, intervalDate[0])).append(
					ResourcesUtils
							.getString(R.string.activity_rob_coupons_T5));
		}

		if (intervalDate[1] > 0) {
			validFlag = true;
			sb.append(String.format(fontFormatNumber, intervalDate[1]))
					.append(ResourcesUtils.getString(R.string.adapter_T6));

		} else if (validFlag) {
			sb.append(String.format(fontFormatNumber, 0)).append(
					ResourcesUtils.getString(R.string.adapter_T6));
		}

		if (intervalDate[2] > 0) {
			validFlag = true;
			sb.append(String.format(fontFormatNumber, intervalDate[2])).append(
					ResourcesUtils
							.getString(R.string.activity_rob_coupons_T7));
		} else if (validFlag) {
			sb.append(String.format(fontFormatNumber, 0)).append(
					ResourcesUtils
							.getString(R.string.activity_rob_coupons_T7));
		}

		if (intervalDate[3] > 0) {
			validFlag = true;
			sb.append(String.format(fontFormatNumber, intervalDate[3])).append(
					ResourcesUtils
							.getString(R.string.activity_rob_coupons_T8));
		} else if (validFlag) {
			sb.append(String.format(fontFormatNumber, 0)).append(
					ResourcesUtils
							.getString(R.string.activity_rob_coupons_T8));
		}

		// validFlag records whether any part was written, and that chooses between the two closing
		// strings.
		if (validFlag) {
			sb.append(ResourcesUtils.getString(R.string.adapter_T4));
		} else {
			sb.append(ResourcesUtils.getString(R.string.adapter_T5));
		}
		return sb.toString();
	}

	/**
	 * Holds the three text views found once per inflated row and stored in its tag, so recycled
	 * rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView titleTxt;
		TextView contentTxt;
		TextView statusTxt;
	}
}
