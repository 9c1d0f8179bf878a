/*
 * Lists the bet records of the product in the BetLogParam extra, filtered by four spinners for
 * start date, start hour, end date and end hour. After the views bind, the header titles are set.
 * Once the header is laid out, the list adapter and the spinners are built from the measured
 * column widths. Any spinner change or a pull refreshes page 1 through HTTPClient, and only
 * CMD_BET_LOG events reach the handlers. isLoading is set when a request goes out and cleared by
 * each of the three handlers.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.adapter.BetLogAdpater;
import com.cylelio.android.libued.adapter.DateAdapter;
import com.cylelio.android.libued.business.betlog.BetKeyValuePair;
import com.cylelio.android.libued.business.betlog.BetLogItem;
import com.cylelio.android.libued.business.betlog.BetLogParam;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BetLogData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.betlog.BaseBetLogFragment;
import com.cylelio.android.libued.util.DatetimeUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The bet records of one product in the range handed on by the bet log; a record opens its detail.
 */
@EActivity(resName = "bet_log_activity")
public class BetLogTotalActivity extends BaseBetLogFragment {

	@Extra("data")
	BetLogParam param;

	@ViewById(resName = "start_month")
	Spinner startSpn;

	@ViewById(resName = "end_month")
	Spinner endSpn;

	@ViewById(resName = "start_month_time")
	Spinner startTimeSpn;

	@ViewById(resName = "end_month_time")
	Spinner endTimeSpn;

	@ViewById(resName = "bet_info_list")
	PullToRefreshListView listView;

	@ViewById(resName = "bet_log_view")
	View betLogView;

	private BetLogAdpater adapter;

	private boolean isLoading = false;

	@AfterViews
	void afterViews() {
		// The product id picks both the title and the four column titles below.
		setTitle(BetLogItem.getProductName(param.getProductId()));
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		interestEventList = new int[] { HTTPConstant.CMD_BET_LOG };

		String[] titles = BetLogItem.get4WordTitle(param.getProductId());
		int[] ids = { R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4 };
		final TextView[] titleViews = new TextView[4];
		// get4WordTitle must give at least four entries, one per header cell.
		for (int i = 0; i < 4; i++) {
			titleViews[i] = (TextView) betLogView.findViewById(ids[i]);
			titleViews[i].setText(titles[i]);
		}
		// the cells take the header widths, so the list is set up once the header is laid out
		betLogView.post(new Runnable() {
			@Override
			public void run() {
				float[] widths = new float[4];
				for (int i = 0; i < 4; i++) {
					widths[i] = titleViews[i].getWidth();
				}
				adapter = new BetLogAdpater(BetLogTotalActivity.this, widths, new ArrayList<BetLogItem>());
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.setOnRefreshListener(BetLogTotalActivity.this);
				listView.setOnItemClickListener(BetLogTotalActivity.this);
				listView.getRefreshableView().setAdapter(adapter);
				// Spinners come last, after the adapter exists, because their selection listener
				// leads to refreshData and the response handler writes to the adapter.
				setSpinner(startSpn, getDatelist(), param.getStartDate());
				setSpinner(endSpn, getDatelist(), param.getEndDate());
				setSpinner(startTimeSpn, getTimelist(), param.getStartTime());
				setSpinner(endTimeSpn, getTimelist(), param.getEndTime());
			}
		});
	}

	private void setSpinner(Spinner spn, ArrayList<BetKeyValuePair> list, String value) {
		spn.setAdapter(new DateAdapter(this, list));
		spinnerDefaultSetting(spn, value);
		spn.setOnItemSelectedListener(this);
	}

	private String getCode(Spinner spn) {
		// The code of the selected pair, a date or an hour, forms one half of the "yyyy-MM-dd
		// HH:mm" string below.
		return ((BetKeyValuePair) spn.getSelectedItem()).getCode();
	}

	/** Page 1 of the records between the earlier and the later chosen time, the later one capped at now. */
	private void refreshData() {
		// While a request is in flight, further refreshes do nothing until a handler clears the
		// flag, so several quick spinner changes send one request.
		if (isLoading) {
			return;
		}
		String start = getCode(startSpn) + " " + getCode(startTimeSpn);
		String end = getCode(endSpn) + " " + getCode(endTimeSpn);
		// Swapping keeps the range ordered, so the two ends may be picked in either order.
		if (DatetimeUtils.getDatetime(start, "yyyy-MM-dd HH:mm").getTime() > DatetimeUtils.getDatetime(end, "yyyy-MM-dd HH:mm").getTime()) {
			String later = start;
			start = end;
			end = later;
		}
		BetLogData data = new BetLogData();
		data.productid = param.getProductId();
		data.starttime = start;
		data.endtime = notGreatThanNow(end);
		data.pageindex = 1;
		// Only the first ten records are asked for; no later page is requested here.
		data.pagesize = 10;
		isLoading = true;
		HTTPClient.getClient().request(data);
		showStatus(ResourcesUtils.getString(R.string.BetLogTotalActivity_T2), true);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		refreshData();
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		BetLogData data = (BetLogData) baseData;
		// Answers for another product are ignored and leave the list and the flag as they are.
		if (data.productid == param.getProductId()) {
			dismiss();
			isLoading = false;
			adapter.setData(data.dataList);
			listView.onRefreshComplete();
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		// Ends the pull animation and resets isLoading so the next refresh can send.
		listView.onRefreshComplete();
		showError(ResourcesUtils.getString(R.string.BetLogTotalActivity_T1), true);
		isLoading = false;
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		super.appExceptionHandler(event);
		listView.onRefreshComplete();
		showError(ResourcesUtils.getString(R.string.BetLogTotalActivity_T1), true);
		isLoading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's pull header
		Intent intent = new Intent(this, BetLogDetailActivity_.class);
		intent.putExtra("data", adapter.getItem(position - 1));
		startActivity(intent);
	}
}
