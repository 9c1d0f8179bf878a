/*
 * Resets the password with a verification code, choosing the phone route or the email route by
 * type.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 重置密码 with the code sent to the phone (type 1) or the email (type 2).
 */
public class ResetPasswordData extends BaseData {

	private String mobile;
	private String email;
	private String code;// 验证码
	private String password;
	private String cmfpassword;// 重复密码
	/**
	 * An int, so it is always sent: "0" when setType was never called.
	 */
	private int type;

	public ResetPasswordData() {
		cmdID = HTTPConstant.CMD_RESET_PASSWORD;
		subUrl = HTTPConstant.RESET_PASSWORD_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		// Both mobile and email are put, but an unset one is null and is dropped; for example type
		// 1 with only mobile set sends mobile, code, password, cmfpassword and type.
		map.put("mobile", mobile);
		map.put("email", email);
		map.put("code", code);
		map.put("password", password);
		map.put("cmfpassword", cmfpassword);
		map.put("type", String.valueOf(type));
		return map;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCmfpassword(String cmfpassword) {
		this.cmfpassword = cmfpassword;
	}

	public void setType(int type) {
		this.type = type;
	}
}
