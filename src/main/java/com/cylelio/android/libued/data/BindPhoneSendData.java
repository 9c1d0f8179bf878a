/*
 * Asks for a verification code to be sent to a mobile number, optionally tagged with a type.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 发送手机验证码
 */
public class BindPhoneSendData extends BaseData {

	private String mobile;
	/** Sent only when set (3: adding a bank card). */
	private String type;

	public BindPhoneSendData() {
		cmdID = HTTPConstant.CMD_BIND_PHONE_SEND;
		subUrl = HTTPConstant.BIND_PHONE_SEND_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("mobile", mobile);
		// type stays null until setType runs, and null values are skipped by getStringUrl and
		// getPart.
		map.put("type", type);
		return map;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(int type) {
		// For example setType(3) stores "3".
		this.type = String.valueOf(type);
	}
}
