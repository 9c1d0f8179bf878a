/*
 * Binds a mobile number with the verification code sent to it, putting both into the request; the
 * answer is read for errcode and errmsg only. Unset values are dropped, not sent empty.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 绑定手机号码
 */
public class BindPhoneData extends BaseData {

	private String mobile;
	private String code;// 验证码

	public BindPhoneData() {
		cmdID = HTTPConstant.CMD_BIND_PHONE;
		subUrl = HTTPConstant.BIND_PHONE_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("mobile", mobile);
		map.put("code", code);
		return map;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
