/*
 * Binds an email to the member by sending the address with the code it received; only errcode and
 * errmsg are read back.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 绑定邮箱
 */
public class BindEmailData extends BaseData {

	private String email;
	/**
	 * Has no getter; a null code is dropped from the request rather than sent empty.
	 */
	private String code;// 验证码

	public BindEmailData() {
		cmdID = HTTPConstant.CMD_BIND_EMAIL;
		subUrl = HTTPConstant.BIND_EMAIL_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("email", email);
		map.put("code", code);
		return map;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
