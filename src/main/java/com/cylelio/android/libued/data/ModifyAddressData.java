/*
 * Saves the member's delivery info, the counterpart of GetAddressData: the three values set
 * through setters go out under the same keys that GetAddressData reads back.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 设置收货信息
 */
public class ModifyAddressData extends BaseData {

	private String mobile;
	private String address;
	private String consignee;// 收货人

	public ModifyAddressData() {
		cmdID = HTTPConstant.CMD_ADDRESS_MODIFY;
		subUrl = HTTPConstant.ADDRESS_MODIFY_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		// A value never set is null and is dropped from the request, so it is not sent at all.
		HashMap<String, String> map = super.getRequestParams();
		map.put("mobile", mobile);
		map.put("address", address);
		map.put("consignee", consignee);
		return map;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
}
