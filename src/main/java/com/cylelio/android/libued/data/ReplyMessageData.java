/*
 * Posts a reply to an existing customer-service message: id, type and message join the base
 * request parameters, and the response goes to the two-argument toBean with this class.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 客服消息回复
 * 
 */
public class ReplyMessageData extends BaseData {

	public int id;// 是int 信息ID
	public int type;// 是 int 信息类型
	public String message;// 是string 信息

	public ReplyMessageData() {
		subUrl = "/api/replymessage.ashx";
		cmdID = HTTPConstant.CMD_REPLYMESSAGE;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("id", ""+id);
		map.put("type", ""+type);
		// Concatenation turns a null message into the text "null" rather than a null value.
		map.put("message", ""+message);
		return map;
	}

	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		this.toBean(data, ReplyMessageData.class);
	}
}
