/*
 * Shows a deposit outcome in a panel: either a failure view with a red title, a reason and an
 * optional contact-service button, or a success view that can count down and then press back on
 * the activity. The two-argument constructor uses built-in titles and turns the countdown on. The
 * four-argument one takes custom titles, shows the contact button on failure and turns the
 * countdown off. The countdown runs on the shared TimeCountUtil ticker and stops when it expires
 * or when hidePane is called.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.cylelio.android.libued.util.ResourcesUtils;

public class RechargeResultPan implements TimeCountUtil.OnTimeCountCallBackListener,View.OnClickListener{
	private TextView reason,back,title;
	private TextView orderNum;
	private Button  result_pan_contect;
	private BaseMoneyMgrFragment fragment;
	private int timeCounter;
	/**
	 * Countdown length in ticks: the first tick shows 60, and the 61st goes back.
	 */
	private final int TOTAL_TIME = 60;
	private View view;
	private boolean showKefu = false;
	private boolean showCountTime = true;
	private String title_suc;
	private String title_lose;
	
	public RechargeResultPan(View view, BaseMoneyMgrFragment fragment){
		title_suc = ResourcesUtils.getString(R.string.moneyMgr_T17);
		title_lose = ResourcesUtils.getString(R.string.moneyMgr_T18);
		init(view, fragment);
	}
	
	public RechargeResultPan(View view, BaseMoneyMgrFragment fragment,String title_suc,String title_lose){
		showKefu=true;
		showCountTime = false;
		this.title_suc=title_suc;
		this.title_lose=title_lose;
		init(view, fragment);
	}
	
	private void init(View view, BaseMoneyMgrFragment fragment){
		this.view = view;
		this.fragment = fragment;
		title = (TextView)view.findViewById(R.id.title);
		reason = (TextView)view.findViewById(R.id.reason_tv);
		orderNum = (TextView)view.findViewById(R.id.result_pan_ordernum);
		back = (TextView)view.findViewById(R.id.pan_2_tv_3);
		result_pan_contect = (Button)view.findViewById(R.id.result_pan_contect);
		result_pan_contect.setOnClickListener(this);
	}
	
	public void showPane(int type,String orderNo, String reasonStr){
		view.setVisibility(View.VISIBLE);
		// An order number of "0" hides the order line; orderNo must not be null.
		if(!orderNo.equals("0")){
			orderNum.setVisibility(View.VISIBLE);
			orderNum.setText(ResourcesUtils.getString(R.string.recharge_result_word_2, orderNo));
		}else{
			orderNum.setVisibility(View.GONE);
		}
		if (type == 0){
			reason.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			title.setTextColor(ResourcesUtils.getColor(R.color.theme_color_red_1));
			// Level 1 of the title's left drawable marks failure and level 2 marks success.
			title.getCompoundDrawables()[0].setLevel(1);
			title.setText(title_lose);
			
			reason.setText(reasonStr);
			if(showKefu){
				result_pan_contect.setVisibility(View.VISIBLE);
			}else{
				result_pan_contect.setVisibility(View.GONE);
			}
		}else{
			reason.setVisibility(View.GONE);
			title.setTextColor(ResourcesUtils.getColor(R.color.theme_color_black_1));
			title.getCompoundDrawables()[0].setLevel(2);
			title.setText(title_suc);
			if (showCountTime){
				back.setVisibility(View.VISIBLE);
				timeCounter = 0;
				TimeCountUtil.getInstance().addListener(this);
				TimeCountUtil.getInstance().startCountTime();
			}else{
				back.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fixed failure-style message with the contact button and no order number or countdown.
	 */
	public void showPane(){
		view.setVisibility(View.VISIBLE);
		title.setText(ResourcesUtils.getString(R.string.moneyMgr_T19));
		title.getCompoundDrawables()[0].setLevel(1);
		reason.setText(ResourcesUtils.getString(R.string.moneyMgr_T20));
		result_pan_contect.setVisibility(View.VISIBLE);
		orderNum.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
	}

	@Override
	public void onTimeCountCallBackListener() {
		// Example: with timeCounter at 0 the label shows 60; on the 61st tick the counter is 60,
		// time is 0, and the ticker stops before going back.
		int time = TOTAL_TIME - timeCounter++;
		if (time <=0){
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);
			((ContentActivity)fragment.getActivity()).onBackPressed();
		}else{
			back.setText(ResourcesUtils.getString(R.string.recharge_result_word_5, time));
		}
	}
	
	public void hidePane(){
		// Does nothing unless the pane is visible; the countdown is stopped only when it is
		// enabled and running.
		if (view.getVisibility() == View.VISIBLE){
			if (showCountTime && TimeCountUtil.getInstance().isTimeCounting(this)){
				TimeCountUtil.getInstance().stop();
				TimeCountUtil.getInstance().removeListener(this);
			}
			view.setVisibility(View.GONE);		
		}
	}

	@Override
	public void onClick(View v) {
		// 联系客服
		fragment.contactService();
	}
	
}
