/*
 * Asks for a verification code to be sent to the email; the answer carries only errcode and
 * errmsg, and a null email is left out of the request.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 发送邮箱验证码
 */
public class BindEmailSendData extends BaseData {

	private String email;

	public BindEmailSendData() {
		cmdID = HTTPConstant.CMD_BIND_EMAIL_SEND;
		subUrl = HTTPConstant.BIND_EMAIL_SEND_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("email", email);
		return map;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
