/*
 * Fetches the bank list by GET and, when errcode is 0, turns each banklist entry into a BankInfo
 * with name, code and type.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保密银行列表
 * 
 *
 */
public class SafeBankListData extends BaseData {

	public SafeBankListData() {
		cmdID = HTTPConstant.CMD_SAFEBANKLIST;
		subUrl = "/api/safebanklist.ashx";
		sendType = "GET";
	}
	
	/**
	 * Stays null when errcode is nonzero; after a parse failure it holds the entries read before
	 * the bad one.
	 */
	public ArrayList<BankInfo> bankInfoArrayList;
	
	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		try {
			if(errcode == 0) {
				JSONArray jsonArray = data.getJSONArray("banklist");
				// A new list is made on each successful parse, replacing any earlier result.
				bankInfoArrayList = new ArrayList<BankInfo>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject tmpObj = jsonArray.getJSONObject(i);
					BankInfo bankInfo = new BankInfo();
					bankInfo.bankname = tmpObj.getString("bankname");
					bankInfo.bankcode = tmpObj.getString("bankcode");
					bankInfo.banktype = tmpObj.getInt("banktype");
					
					bankInfoArrayList.add(bankInfo);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
