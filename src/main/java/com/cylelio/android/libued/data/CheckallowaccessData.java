/*
 * Checks whether this client may use the service.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 检查是否允许访问: a refusal (errcode not 0) names the client's ip and area.
 */
public class CheckallowaccessData extends BaseData {

	public String ip;
	public String area;

	public CheckallowaccessData() {
		cmdID = HTTPConstant.CMD_CHECKALLOWACCESS;
		subUrl = HTTPConstant.CHECKALLOWACCESS_URL;
	}

	@Override
	public void setBackData(JSONObject json) {
		// Overrides setBackData rather than analyzeBackData, so ip and area are read after errcode
		// is set, even when errcode is not 0.
		super.setBackData(json);
		toBean(json, CheckallowaccessData.class);
	}
}
