/*
 * Requests the promotion list when its view is created. On the reply, it rebuilds one map per
 * promotion in a list that it shares with the PreferentialAdapter. Each map holds the title, an
 * info line formatted from deposit, money, stake and frequency, the start time, and an open flag.
 * The flag starts as the string "false", so every row begins closed.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.adapter.PreferentialAdapter;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.PromotionlistData;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of promotions: a row per promotion whose text opens and closes with "read more".
 */
public class InfoItemFragment extends BaseFragmenet {
	/**
	 * Owned by this fragment and handed to the adapter by reference, so the list updates by
	 * refilling this list in place and calling notifyDataSetChanged.
	 */
	private final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private PreferentialAdapter adapter;

	public InfoItemFragment() {
		interestEventList = new int[] { HTTPConstant.CMD_PROMOTIONLIST };
	}

	public static InfoItemFragment newInstance() {
		return new InfoItemFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new PreferentialAdapter(getActivity(), rows);
		list.setAdapter(adapter);
		HTTPClient.getClient().request(new PromotionlistData());
		return list;
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// Clearing first makes a later reply replace the rows instead of appending duplicates;
		// every row that was open closes again.
		rows.clear();
		for (PromotionlistData.PromotionItem item : ((PromotionlistData) baseData).list) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put(AppConstant.PREFERENTIAL_ITEM_TITLE, item.name);
			row.put(AppConstant.PREFERENTIAL_ITEM_INFO, ResourcesUtils.getString(R.string.preferential_item_info, item.deposit, item.money, item.stake, item.frequency));
			row.put(AppConstant.PREFERENTIAL_ITEM_DATE, item.starttime);
			row.put(AppConstant.PREFERENTIAL_ITEM_ISOPEN, "false");
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}
}
