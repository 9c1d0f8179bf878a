/*
 * Builds the add-card request. The constructor fixes the command id and sub URL, and
 * getRequestParams adds the card fields onto the base parameters.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 添加银行卡
 */
public class AddBankData extends BaseData {

	public int province;// 地区id
	public int city;
	public int area;
	public int banktype;
	public String bankaccount;// 银行卡号
	public String code;// 手机验证码

	public AddBankData() {
		cmdID = HTTPConstant.CMD_ADD_BANK;
		subUrl = HTTPConstant.ADD_BANK_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		// Numbers go as decimal text; bankaccount and code are put in as they are, null included.
		map.put("province", String.valueOf(province));
		map.put("city", String.valueOf(city));
		map.put("area", String.valueOf(area));
		map.put("banktype", String.valueOf(banktype));
		map.put("bankaccount", bankaccount);
		map.put("code", code);
		return map;
	}
}
