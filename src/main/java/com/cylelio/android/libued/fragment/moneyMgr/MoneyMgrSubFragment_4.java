/*
 * Shows a paged, pull-to-refresh list of trade history records, filtered by a type chosen in a
 * spinner. Pulling down, changing the type or re-entering the view goes back to the first page.
 * Pulling up asks for the page after the rows already held. Each request goes out through
 * HTTPClient, and the HistoryData reply arrives in httpEventHandler, which splices the page into
 * the shared list, hands it to DealInfoAdapter and shows a toast. On refresh the toast counts
 * records newer than the first-record addtime saved in preferences for each type and login, and
 * that saved value is rewritten after every reply.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.DealInfoDetailActivity_;
import com.cylelio.android.libued.adapter.DealInfoAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.HistoryData;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "money_subpannel_4")
public class MoneyMgrSubFragment_4 extends BaseMoneyMgrFragment implements AdapterView.OnItemSelectedListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, PullToRefreshBase.OnPullEventListener
{
	private PullToRefreshListView dealInfoList;
	/**
	 * Backing list shared with myAdapter; httpEventHandler edits it in place, and
	 * onPullUpToRefresh reads its length to pick the next page.
	 */
	private ArrayList<HistoryData.TradeInfo> list;
	private DealInfoAdapter myAdapter;
	/**
	 * 1 means the next reply is a refresh from the first page, which counts new records; 2 means
	 * it is a load-more reply, which counts added rows.
	 */
	private int stateFlag;
	/**
	 * Zero-based page index; requestData sends pageindex + 1, and httpEventHandler writes the
	 * reply starting at pageindex * pagesize.
	 */
	private int pageindex;
	private Spinner typeSpinner;
	/**
	 * Preference keys indexed by curType, made per login by getKeyAfterLogin; each stores the
	 * addtime of the top shown record for that type.
	 */
	private final String[] firstItemIDKey = { "deal_history_first_item_id_all", "deal_history_first_item_id_recharge",
			"deal_history_first_item_id_deposit", "deal_history_first_item_id_change", "deal_history_first_item_id_combol" };
	private ImageView loadingView;
	/**
	 * Sent as trantype and set to spinner position + 1; httpEventHandler treats 0 as every type.
	 */
	private int curType = 1;

	int pagesize = 10; // 每次加载10条数据

	/**
	 * Starts at -1 so the first spinner selection always sends a request; reselecting the same
	 * position is ignored.
	 */
	int lastPosition = -1;

	public MoneyMgrSubFragment_4()
	{
		// httpEventHandler casts every reply to HistoryData, so CMD_HISTORY is the only command
		// listed here.
		interestEventList = new int[] { HTTPConstant.CMD_HISTORY };
		targetHeight = 850;
	}

	@Override
	protected void onLayoutChanged()
	{
		// Views and the adapter must exist before afterChangeView touches typeSpinner and
		// loadingView.
		setContent();
		afterChangeView();
	}

	private void setContent()
	{
		typeSpinner = (Spinner) mView.findViewById(R.id.type_spinner);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.no_pic_choose_item, R.id.choose_item);
		arrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		String[] strArr = ResourcesUtils.getStringArray(R.array.type_selector);
		arrayAdapter.addAll(strArr);
		typeSpinner.setAdapter(arrayAdapter);
		typeSpinner.setOnItemSelectedListener(this);

		dealInfoList = (PullToRefreshListView) mView.findViewById(R.id.deal_info_list);
		dealInfoList.setOnRefreshListener(this);
		dealInfoList.setOnItemClickListener(this);

		dealInfoList.setOnPullEventListener(this);
		dealInfoList.setEmptyView(mView.findViewById(R.id.empty));

		// The adapter gets this same list object, so the edits in httpEventHandler reach it.
		list = new ArrayList<HistoryData.TradeInfo>();
		myAdapter = new DealInfoAdapter(mContext, list);
		ListView actualListView = dealInfoList.getRefreshableView();
		actualListView.setAdapter(myAdapter);

		loadingView = (ImageView) mView.findViewById(R.id.loading_animate);
	}

	/**
	 * Visibility is checked first, so repeated calls start or stop the animation only on a real
	 * change; the drawable must be an AnimationDrawable or the cast throws.
	 */
	private void setLoadingAnimation(boolean show)
	{
		if (show)
		{
			if (loadingView.getVisibility() == View.INVISIBLE)
			{
				loadingView.setVisibility(View.VISIBLE);
				((AnimationDrawable) loadingView.getDrawable()).start();
			}
		}
		else
		{
			if (loadingView.getVisibility() == View.VISIBLE)
			{
				loadingView.setVisibility(View.INVISIBLE);
				((AnimationDrawable) loadingView.getDrawable()).stop();
			}
		}
	}

	@Override
	public void afterChangeView()
	{
		stateFlag = 1;
		pageindex = 0;
		// requestData is called directly below because onItemSelected skips a position equal to
		// lastPosition.
		typeSpinner.setSelection(0);
		parentFragment.setSubmitBtn(false, "");

		setLoadingAnimation(true);
		requestData();
	}

	private void requestData()
	{
		HistoryData historyData = new HistoryData();
		// Server pages are one-based here: pageindex 0 requests page 1.
		historyData.pageindex = pageindex + 1;
		historyData.pagesize = pagesize;
		historyData.trantype = curType;
		HTTPClient.getClient().request(historyData);
	}

	/**
	 * Precondition: baseData is a HistoryData reply for the page last requested.
	 */
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData)
	{
		ArrayList<HistoryData.TradeInfo> tmpList = ((HistoryData) baseData).tranlist;

		// Row count before the splice, used for the load-more toast.
		int size = myAdapter.getCount();

		int total = 0;
		int flag = 1;
		// Example: with pageindex 2, pagesize 10 and 25 rows held, start is 20. Rows 24 down to 20
		// are removed and the reply is inserted from index 20, so a partial last page is replaced,
		// not duplicated.
		int start = pageindex * pagesize;
		int end = list.size() - 1;
		String firstItemID = PreferencesUtils.getString(UedApp.getInstance().getKeyAfterLogin(firstItemIDKey[curType]), "");
		int i = 0;
		// Removal runs from the end downward so the indexes still to be removed stay valid.
		for (i = end; i >= start; i--)
		{
			list.remove(i);
		}
		for (i = 0; i < tmpList.size(); i++)
		{
			HistoryData.TradeInfo data = tmpList.get(i);
			list.add(start + i, data);
			// On refresh, records of the current type are counted until one whose addtime equals
			// the saved first-item value; setting flag to 2 stops the count there.
			if (stateFlag == 1 && (data.trantype == curType || curType == 0) && flag == 1)
			{
				if (!firstItemID.equals(data.addtime))
				{
					total++;
				}
				else
				{
					flag = 2;
				}
			}
		}
		myAdapter.setData(list, curType);
		// Runs after counting, so the count compares against the value saved on the previous
		// reply.
		updateFirstItemID();
		dealInfoList.onRefreshComplete();
		if (stateFlag == 1)
		{
			if (curType == 0)
			{
				Toast.makeText(mContext, this.getString(R.string.money_subpan_4_word_23, total), Toast.LENGTH_SHORT).show();
			}
			else
			{
				String[] strArr = ResourcesUtils.getStringArray(R.array.type_selector);
				// curType - 1 maps the type back to its spinner entry, since curType is position +
				// 1.
				Toast.makeText(mContext, this.getString(R.string.money_subpan_4_word_24, total, strArr[curType - 1]), Toast.LENGTH_SHORT).show();
			}

		}
		else
		{
			// Change in row count; 0 means the reply added nothing beyond what was already shown.
			int last = myAdapter.getCount() - size;
			if (last == 0)
			{
				Toast.makeText(mContext, this.getString(R.string.money_subpan_4_word_25), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, this.getString(R.string.money_subpan_4_word_26, last), Toast.LENGTH_SHORT).show();
			}
		}

		setLoadingAnimation(false);
	}

	private void updateFirstItemID()
	{
		// With an empty adapter the previously saved value is kept.
		if (myAdapter.getCount() > 0)
		{
			PreferencesUtils.putString(UedApp.getInstance().getKeyAfterLogin(firstItemIDKey[curType]),
					((HistoryData.TradeInfo) myAdapter.getItem(0)).addtime);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// pos is offset by one from the adapter index in the pull-to-refresh list, hence pos - 1.
		HistoryData.TradeInfo tradeInfo = (HistoryData.TradeInfo) myAdapter.getItem(pos - 1);
		Intent intent = new Intent(mContext, DealInfoDetailActivity_.class);
		intent.putExtra("deal_info", tradeInfo);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		if (pos != lastPosition)
		{
			lastPosition = pos;
			curType = pos + 1;
			// Filters the rows already held and saves that type's top record before page one for
			// the type is requested.
			myAdapter.filter(curType);
			updateFirstItemID();
			stateFlag = 1;
			pageindex = 0;
			requestData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
	{
		// Labels are set at the start of each pull, so the last-updated text shows the moment the
		// pull began, as month/day hour:minute.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH))
		{
			refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.refresh_word_1));
			refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.refresh_word_2));
			refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refresh_word_3));
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			String label = format.format(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_word_4, label));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		Log.d("onPullDownToRefresh   ", "lai le ");
		// Pull-down always reloads page one in refresh mode.
		stateFlag = 1;
		pageindex = 0;
		requestData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		Log.d("onPullUpToRefresh   ", "lai le2 ");
		stateFlag = 2;
		// Page after the full pages held: 25 rows with pagesize 10 gives 2, which requests page 3
		// and replaces rows from index 20.
		pageindex = list.size() / pagesize;
		Log.d("pageindex   ", "" + pageindex);
		requestData();
	}

}
