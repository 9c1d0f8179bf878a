/*
 * Asks for the receiving account of one bank type: banktype is the only param it adds, and toBean
 * copies id, bankname and bankcode, plus banktype when the answer carries it, from the answer.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 收款账户: the account that takes deposits of the chosen bank type.
 */
public class BankAccountData extends BaseData {

	public int banktype;
	public int id;// 收款账户ID
	public String bankname;
	public String bankcode;

	public BankAccountData() {
		cmdID = HTTPConstant.CMD_BANKACCOUNT;
		subUrl = HTTPConstant.BANKACCOUNT_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("banktype", String.valueOf(banktype));
		return map;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		toBean(json, BankAccountData.class);
	}
}
