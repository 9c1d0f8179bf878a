/*
 * Polling request that sends a fixed i=1 parameter and reads back whether the account is logged in
 * elsewhere, whether it is locked, and a message count.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class RollingRequestData extends BaseData {

	public RollingRequestData() {
		subUrl = "/api/loopaccess.ashx";
		cmdID = HTTPConstant.CMD_ROLLING_REQUEST;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("i", "1");
		return params;
	}
	
	public boolean isotherlogin;
	public boolean islocked;
	public int count;
	
	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		isotherlogin = data.getBoolean("isotherlogin");
		islocked = data.getBoolean("islocked");
		// count sits inside a nested message object; a missing key throws out of analyzeBackData
		// to its caller.
		count = data.getJSONObject("message").getInt("count");
	}

}
