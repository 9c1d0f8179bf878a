/*
 * A view holder for the waiting pane: setContent changes the message, showWaitingTime shows the
 * pane with the time, and hide hides it. The fragment argument is not kept.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;

/** The waiting pane of a deposit: a line of text and the time left as mm:ss. */
public class CountTimePan
{
	private View view;
	private TextView content;
	private TextView time;

	public CountTimePan(View view, MoneyMgrSubFragment_1 fragment)
	{
		this.view = view;
		content = (TextView) view.findViewById(R.id.count_time_content);
		time = (TextView) view.findViewById(R.id.count_time_text);
	}

	public void setContent(String str)
	{
		content.setText(str);
	}

	public void showWaitingTime(int seconds)
	{
		view.setVisibility(View.VISIBLE);
		// For example, 125 seconds gives 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05.
		time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	public void hide()
	{
		view.setVisibility(View.GONE);
	}
}
