/*
 * Fetches the online-banking bank list by GET and, when errcode is 0, builds one BankInfo per
 * banklist entry with name and code only.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网银列表
 * 
 * 
 */
public class ThirdPayBanklistData extends BaseData {

	public ThirdPayBanklistData() {
		cmdID = HTTPConstant.CMD_THIRD_PAY_BANKLIST;
		subUrl = "/api/thirdpaybanklist.ashx";
		sendType = "GET";
	}

	/**
	 * Null until a response with errcode 0 arrives.
	 */
	public ArrayList<BankInfo> bankInfoArrayList;

	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		try {
			if (errcode == 0) {
				JSONArray jsonArray = data.getJSONArray("banklist");
				bankInfoArrayList = new ArrayList<BankInfo>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject tmpObj = jsonArray.getJSONObject(i);
					BankInfo bankInfo = new BankInfo();
					bankInfo.bankname = tmpObj.getString("bankname");
					bankInfo.bankcode = tmpObj.getString("bankcode");
					// banktype is not set here, unlike in SafeBankListData.
					bankInfoArrayList.add(bankInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
