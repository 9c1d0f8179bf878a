/*
 * Lists the member's valid coupons and refreshes them whenever a coupon is grabbed. Creating the
 * view builds a SimpleAdapter over rows and fires the request. Answers for the two commands in
 * interestEventList come back through httpEventHandler, which either fetches again or rebuilds
 * rows. Tapping any row opens a confirm dialog whose answer goes to the hosting activity with
 * GOTO_TRANS as its callbackType.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.CouponsData;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The member's coupons that can still be used; tapping one offers to go to the transfer.
 */
public class CouponsOfMineFragment extends BaseFragmenet implements AdapterView.OnItemClickListener {
	public static int GOTO_TRANS = 1;

	/**
	 * The adapter keeps this very list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	public CouponsOfMineFragment() {
		interestEventList = new int[] { HTTPConstant.CMD_COUPONS, HTTPConstant.CMD_GRABCOUPON };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// The maps from CouponsDetail.toMap must hold the keys promotionname, money and validtime
		// for these three views to show anything.
		adapter = new SimpleAdapter(getActivity(), rows, R.layout.coupons_mine_item,
				new String[] { "promotionname", "money", "validtime" },
				new int[] { R.id.coupons_mine_name, R.id.coupons_mine_money, R.id.coupons_mine_time });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		requestData();
		return list;
	}

	private void requestData() {
		HTTPClient.getClient().request(new CouponsData(CouponsData.TYPE_VALID, 1, 100));
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// a grabbed coupon is new here
		if (cmdID == HTTPConstant.CMD_GRABCOUPON) {
			requestData();
			return;
		}
		// Any other command is the CMD_COUPONS answer, so the cast holds; the whole list is
		// replaced, not merged.
		rows.clear();
		for (CouponsData.CouponsDetail detail : ((CouponsData) baseData).getList()) {
			rows.add(detail.toMap());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConfirmBuilder builder = new ConfirmBuilder();
		builder.initConfirmParam(getActivity().getFragmentManager());
		// The hosting activity must implement ConfirmFragment.IConfirmDialog or this cast throws;
		// position is unused, so every row shows the same dialog.
		builder.showNormalConfirmNoTitle((ConfirmFragment.IConfirmDialog) getActivity(),
				ResourcesUtils.getString(R.string.coupons_goto_trans), ResourcesUtils.getString(R.string.coupons_goto_trans_sure),
				ResourcesUtils.getString(R.string.coupons_goto_trans_cancel), GOTO_TRANS);
	}
}
