/*
 * Checks for a newer app version by GET with needLogin cleared, and copies the version fields from
 * the answer.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 版本检查: the newest version, read from HTTPConstant.UPDATE_URL rather than the API base.
 */
public class UpdateData extends BaseData {

	private int versioncode;
	private String versionname;
	private String description;// HTML
	private String apkurl;
	/** Installed versions below this must update. */
	private int forcecode;

	public UpdateData() {
		cmdID = HTTPConstant.CMD_GET_VERSION;
		subUrl = HTTPConstant.UPDATE_URL_Parment;
		sendType = "GET";
		needLogin = false;
	}

	@Override
	public String getUrl() {
		// getStringUrl appends the query params, login params included when set, to this URL.
		return HTTPConstant.UPDATE_URL + subUrl;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		// The JSON keys are the lowercase field names, for example "versioncode", while the
		// getters use camel case.
		toBean(json, UpdateData.class);
	}

	public int getVersionCode() {
		return versioncode;
	}

	public String getVersionName() {
		return versionname;
	}

	public String getDescription() {
		return description;
	}

	public String getApkUrl() {
		return apkurl;
	}

	public int getForceCode() {
		return forcecode;
	}
}
