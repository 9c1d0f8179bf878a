/*
 * Unbinds the account's mobile number by adding the verification code from setCode to the base
 * request parameters; if setCode was never called the value is null.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 解除手机号码绑定
 * 
 * 
 */
public class UnBindPhoneData extends BaseData {
	private String code;// 验证码

	public UnBindPhoneData() {
		cmdID = HTTPConstant.CMD_UN_BIND_PHONE;
		subUrl = "/api/unbindmobile.ashx";
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("code", code);
		return map;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
