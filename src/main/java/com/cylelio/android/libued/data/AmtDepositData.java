/*
 * Sends a deposit amount, the receiving account id and the bank code, then reads the account
 * details from the answer back onto the same object.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机快速入款: a deposit to the account bankaccid; the answer names that account.
 */
public class AmtDepositData extends BaseData {

	public float amount;// 存款金额
	public int bankaccid;// 收款账户ID
	public String bankName;
	public String bankcode;
	public String bankaccname;// 收款人
	public String bankno;// 收款账号
	public String bankaddress;// 开户行

	public AmtDepositData() {
		cmdID = HTTPConstant.CMD_AMT_DEPOSIT;
		subUrl = HTTPConstant.ATM_DEPOSIT_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		// Float.toString gives for example "100.0" for an amount of 100, so the server always sees
		// a decimal point.
		map.put("amount", Float.toString(amount));
		map.put("bankaccid", String.valueOf(bankaccid));
		map.put("bankcode", bankcode);
		return map;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		// toBean overwrites any request field whose key the answer also carries, amount and
		// bankaccid included.
		toBean(json, AmtDepositData.class);
		// toBean looks for the key "bankName", matching the field; the answer's "bankname" is read
		// here instead, keeping the old value when it is absent.
		bankName = json.optString("bankname", bankName);
	}
}
