/*
 * Requests one page of bet records for a product and a time span and turns each element of "list"
 * into a BetLogItem.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.business.betlog.BetLogItem;
import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投注记录 of a product (0: the totals of every product) in a time span.
 */
public class BetLogData extends BaseData {

	public int productid;
	public String starttime;// yyyy-MM-dd HH:mm
	public String endtime;
	public int pageindex;
	public int pagesize;
	public ArrayList<BetLogItem> dataList;

	public BetLogData() {
		cmdID = HTTPConstant.CMD_BET_LOG;
		subUrl = HTTPConstant.BET_LOG_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		// All five params are always put; pageindex and pagesize are 0 unless set, while null
		// times are dropped from the request by getStringUrl and getPart.
		map.put("productid", String.valueOf(productid));
		map.put("starttime", starttime);
		map.put("endtime", endtime);
		map.put("pageindex", String.valueOf(pageindex));
		map.put("pagesize", String.valueOf(pagesize));
		return map;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("list");
		dataList = new ArrayList<BetLogItem>();
		for (int i = 0; i < array.length(); i++) {
			BetLogItem item = new BetLogItem();
			toBean(array.getJSONObject(i), BetLogItem.class, item);
			// Runs after toBean, so it stamps each item with the productid this request asked for,
			// for example 0 for the totals of all products.
			item.setProductId(productid);
			dataList.add(item);
		}
	}
}
