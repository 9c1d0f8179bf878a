/*
 * Shows a paged list of bet log summaries for a date and time range picked in four spinners. Once
 * the layout has been measured, a posted runnable sets up the pull-to-refresh list and the
 * spinners, then starts a refresh. Each pull or spinner change calls refreshData, which builds a
 * BetLogData request from the ordered range and sends it through HTTPClient; isLoading stops
 * requests from overlapping. httpEventHandler and the two error handlers clear that flag and end
 * the refresh animation, and only responses for all products replace the rows. Tapping a row opens
 * BetLogTotalActivity_ with the current range and that row's product id, except for the two PT
 * products.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import org.androidannotations.annotations.ViewById;

@EActivity(resName =  "bet_log_activity" )
 public class BetLogActivity extends BaseBetLogFragment  {

	@ViewById(resName = "start_month")
	Spinner startSpn;

	@ViewById(resName = "end_month")
	Spinner endSpn;

	@ViewById(resName = "start_month_time")
	Spinner startTimeSpn;

	@ViewById(resName = "end_month_time")
	Spinner endTimeSpn;

	private DateAdapter betTypeAdapter;

	private DateAdapter startAdapter;

	private DateAdapter endAdapter;

	private DateAdapter startTimeAdapter;

	private DateAdapter endTimeAdapter;

	@ViewById(resName = "bet_info_list")
	PullToRefreshListView listView;

	private BetLogAdpater betLogAdpater;

	private ListView actualListView;

	@ViewById(resName = "bet_log_view")
	View bet_log_view;

	/**
	 * Header cells of the list; getWidthArray4 reads their measured positions to size the
	 * adapter's columns.
	 */
	TextView[] titleViews = new TextView[4];

	/**
	 * Page index sent on every refresh; paging beyond it never happens here.
	 */
	int firstPage = 1;

	int defaultPageCount = 10;

	/**
	 * Set just before a request is sent and cleared in every response or error handler; while
	 * true, refreshData drops new calls.
	 */
	boolean isLoading = false;

	@AfterViews
	void afterViews() {
		setTitle(ResourcesUtils.getString(R.string.fragment_name_6));

		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		initUI();
		// command id of the bet log response handled by this screen
		interestEventList = new int[] { HTTPConstant.CMD_BET_LOG };
		
		bet_log_view.setVisibility(View.INVISIBLE);
		// wait for layout so the title column widths are measured
		bet_log_view.post(new Runnable() {

			@Override
			public void run() {
				// setPullList creates betLogAdpater before any request can go out, because
				// httpEventHandler writes into it; setRefreshing(false) enters the refreshing
				// state without scrolling the header into view.
				bet_log_view.setVisibility(View.VISIBLE);
				setPullList();
				setSpinner();
				listView.setRefreshing(false);
			}
		});

	}

	private void setSpinner() {
		ArrayList<BetKeyValuePair> datelist = getDatelist();
		ArrayList<BetKeyValuePair> timelist = getTimelist();

		startTimeAdapter = new DateAdapter(this, timelist);
		endTimeAdapter = new DateAdapter(this, timelist);

		startAdapter = new DateAdapter(this, datelist);
		endAdapter = new DateAdapter(this, datelist);

		startSpn.setAdapter(startAdapter);
		endSpn.setAdapter(endAdapter);
		startTimeSpn.setAdapter(startTimeAdapter);
		endTimeSpn.setAdapter(endTimeAdapter);

		startSpn.setOnItemSelectedListener(this);
		endSpn.setOnItemSelectedListener(this);
		startTimeSpn.setOnItemSelectedListener(this);
		endTimeSpn.setOnItemSelectedListener(this);

		// End takes the first date entry and start the second; getDatetime orders the two, so
		// either order gives a valid range.
		endSpn.setSelection(0);
		startSpn.setSelection(1);
		
		betTypeAdapter = new DateAdapter(this, getBetTypeList());
		
	}
	
	private ArrayList<BetKeyValuePair> getBetTypeList(){
		ArrayList<BetKeyValuePair> betTypeList = new ArrayList<BetKeyValuePair>();
		betTypeList.add(new BetKeyValuePair(ResourcesUtils.getString(R.string.blog_title_entire), BetLogItem.ID_ALL));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[1], BetLogItem.ID_SPORT));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[0], BetLogItem.ID_HAPPY));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[2], BetLogItem.ID_GINBI));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[3], BetLogItem.ID_GD));
		return betTypeList;
	}
	

	/**
	 * Requires all four spinners to hold a selection. If the start is later than the end, the end
	 * string becomes datetime[0] and the start string, passed through notGreatThanNow, becomes
	 * datetime[1]; otherwise the order is kept.
	 */
	private String[] getDatetime() {
		String[] datetime = new String[2];

		String startDatetime;
		String endDatetime;
		BetKeyValuePair startDate = (BetKeyValuePair) startSpn.getSelectedItem();
		BetKeyValuePair endDate = (BetKeyValuePair) endSpn.getSelectedItem();
		BetKeyValuePair startTime = (BetKeyValuePair) startTimeSpn
				.getSelectedItem();
		BetKeyValuePair endTime = (BetKeyValuePair) endTimeSpn
				.getSelectedItem();
		
		// Date code and time code are joined with a space so the result parses with the pattern on
		// the next lines.
		startDatetime = startDate.getCode() + " " + startTime.getCode();//"yyyy-MM-dd HH:mm"
		endDatetime = endDate.getCode() +" " + endTime.getCode();
		
		long timeLeft = DatetimeUtils.getDatetime(startDatetime, "yyyy-MM-dd HH:mm").getTime();
		long timeRight = DatetimeUtils.getDatetime(endDatetime, "yyyy-MM-dd HH:mm").getTime();
		if(timeLeft>timeRight){
			datetime[0] =  endDatetime;
			datetime[1] = notGreatThanNow(startDatetime);
		}else{
			datetime[0] =startDatetime;
			datetime[1] =notGreatThanNow(endDatetime);
		}
		return datetime;
	}

	/**
	 * Needs a finished layout. Column 0 spans from title 1's left edge to title 2's; column 1 is
	 * title 2's width; columns 2 and 3 run from the previous title's right edge to their own right
	 * edge. With x = 0, 100, 200, 300 and widths of 80: [100, 80, 100, 100].
	 */
	private float[] getWidthArray4() {
		float[] widthArr = new float[]{titleViews[1].getX() - titleViews[0].getX(),
		titleViews[1].getMeasuredWidth(),
		titleViews[2].getX() - titleViews[1].getX()-titleViews[1].getMeasuredWidth()+titleViews[2].getMeasuredWidth(),
		titleViews[3].getX() - titleViews[2].getX()-titleViews[2].getMeasuredWidth()+titleViews[3].getMeasuredWidth()};
		
		return widthArr;
	}

	/**
	 * Runs inside afterViews before the posted runnable, so the titles exist by the time widths
	 * are read.
	 */
	void initUI(){
		titleViews[0] = (TextView) bet_log_view.findViewById(R.id.title_1);
		titleViews[1] = (TextView) bet_log_view.findViewById(R.id.title_2);
		titleViews[2] = (TextView) bet_log_view.findViewById(R.id.title_3);
		titleViews[3] = (TextView) bet_log_view.findViewById(R.id.title_4);
	}
	
	private void setPullList() {
		 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		 listView.setOnPullEventListener(this);
		 listView.setOnRefreshListener(this);
		 listView.setOnItemClickListener(this);
		 actualListView = listView.getRefreshableView();

		 BetLogItem.LoadStrXml();
	     betLogAdpater = new BetLogAdpater(this, getWidthArray4(), new ArrayList<BetLogItem>());
	     actualListView.setAdapter(betLogAdpater);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull always reloads the first page for all products.
		refreshData(firstPage,BetLogItem.ID_ALL);
	}
	
	
	private void refreshData(int page,int productid) {
		refreshData(page, this.defaultPageCount,productid);
	}

	private void refreshData(int page, int pageCount,int productid) {
		// A call made while a request is in flight is dropped, not queued.
		if (!isLoading) {
			BetLogData data = new BetLogData();
			
			String[] datetime = getDatetime();
			
			data.productid = productid;
			data.starttime = datetime[0];
			data.endtime = datetime[1];
			data.pageindex =  page;
			data.pagesize = pageCount;
			// Set before sending, so selections made during the request cannot start a second one.
			isLoading = true;
			HTTPClient.getClient().request(data);
		}
	}
	
	@Override
	public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.refresh_word_1));
			refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.refresh_word_2));
			refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refresh_word_3));

			String now = DatetimeUtils.getDatetime(System.currentTimeMillis());
			String result;
			// On the first pull the label shows the current time; after that it shows the time of
			// the previous pull.
			if ("".equals(this.lastReflashDatetimeForNorth)) {
				result = now;
			} else {
				result = this.lastReflashDatetimeForNorth.replace("", "");
			}

			this.lastReflashDatetimeForNorth = now;

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.refresh_word_4, result));
		}
	}
	/**
	 * Text time of the previous pull; empty until the first pull.
	 */
	private String lastReflashDatetimeForNorth = "";

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);
		// The status and the loading guard are cleared before the product check, so they are
		// released for any response.
		dismiss();
		isLoading = false;
		BetLogData data = (BetLogData)baseData;
		// Only all-products responses replace the rows and stop the refresh indicator.
		if(data.productid ==BetLogItem.ID_ALL){
			this.betLogAdpater.setData(data.dataList);
			listView.onRefreshComplete();
		}

	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		// A failure ends the refresh, shows a message and releases the guard, so the next pull or
		// selection can send again.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The pull-to-refresh list counts its header as position 0, so row n maps to adapter item
		// n - 1.
		BetLogItem  item = betLogAdpater.getItem(position - 1);
		// PT and PT e-game rows show a toast instead of opening the drill-down.
		if(item.id!=BetLogItem.ID_PT&&item.id!=BetLogItem.ID_PT_EGAME){
		BetKeyValuePair startDate = (BetKeyValuePair) startSpn.getSelectedItem();
		BetKeyValuePair endDate = (BetKeyValuePair) endSpn.getSelectedItem();
		BetKeyValuePair startTime = (BetKeyValuePair) startTimeSpn.getSelectedItem();
		BetKeyValuePair endTime = (BetKeyValuePair) endTimeSpn.getSelectedItem();
		
		Intent intent = new Intent(this, BetLogTotalActivity_.class);
		BetLogParam param = new BetLogParam();
		// The raw spinner codes are passed on without the swap or the now-cap that getDatetime
		// applies.
		param.setEndDate(endDate.getCode());
		param.setEndTime(endTime.getCode());
		param.setStartDate(startDate.getCode());
		param.setStartTime(startTime.getCode());
		param.setProductId(item.id);
		
		intent.putExtra("data", param);
		startActivity(intent);
		}else{
			Toast.makeText(this, ResourcesUtils.getString(R.string.moneyMgr_T27), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		// Closes the status dialog before the base class handles the pause.
		dismiss();
		super.onPause();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Every spinner change reloads the first page for all products, including the first
		// selections made in setSpinner.
		refreshData(firstPage,BetLogItem.ID_ALL);

		// Shown even when refreshData dropped the call because a request was still running.
		showStatus(ResourcesUtils.getString(R.string.BetLogTotalActivity_T2), true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

	
}
