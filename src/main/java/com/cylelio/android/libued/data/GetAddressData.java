/*
 * Fetches the member's delivery info; toBean copies consignee, mobile and address from the answer
 * into private fields that the getters return.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 获取收货信息
 */
public class GetAddressData extends BaseData {

	private String consignee;// 收货人
	private String mobile;
	private String address;

	public GetAddressData() {
		cmdID = HTTPConstant.CMD_ADDRESS_GET;
		subUrl = HTTPConstant.ADDRESS_GET_URL;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		// Each field stays null when the answer lacks its key or reports an error.
		toBean(json, GetAddressData.class);
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
