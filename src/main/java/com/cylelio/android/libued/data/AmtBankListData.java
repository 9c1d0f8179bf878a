/*
 * Fetches the banks available for quick mobile deposit: analyzeBackData turns each element of the
 * "banklist" array into a BankInfo by reflection and collects them in bankInfoArrayList.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机快速入款的银行列表
 */
public class AmtBankListData extends BaseData {

	public ArrayList<BankInfo> bankInfoArrayList;

	public AmtBankListData() {
		cmdID = HTTPConstant.CMD_ATM_BANKLIST;
		subUrl = HTTPConstant.ATM_BANKLIST_URL;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("banklist");
		// A new list is made on every answer, so earlier results are replaced, not appended to;
		// the field stays null until a successful answer.
		bankInfoArrayList = new ArrayList<BankInfo>();
		for (int i = 0; i < array.length(); i++) {
			BankInfo info = new BankInfo();
			toBean(array.getJSONObject(i), BankInfo.class, info);
			bankInfoArrayList.add(info);
		}
	}
}
