/*
 * Sends the member's real name, gender and birthday; the answer is read for errcode and errmsg
 * only.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 设置真实姓名、性别和出生日期
 */
public class ModifyUserData extends BaseData {

	private String firstname;
	private String lastname;
	/**
	 * Kept as a string, for example "1" or "2", and sent as it is.
	 */
	private String gender;// 1男，2女
	private String birthday;// yyyy-M-d

	public ModifyUserData() {
		cmdID = HTTPConstant.CMD_MODIFY_USERINFO;
		subUrl = HTTPConstant.MODIFY_USERINFO_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		// Each value is put even if null; null ones never reach the server, since getStringUrl and
		// getPart skip them.
		HashMap<String, String> map = super.getRequestParams();
		map.put("firstname", firstname);
		map.put("lastname", lastname);
		map.put("gender", gender);
		map.put("birthday", birthday);
		return map;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
