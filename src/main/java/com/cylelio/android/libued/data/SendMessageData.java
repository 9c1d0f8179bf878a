/*
 * Opens a new customer-service conversation by sending subject, message and msgtype, and keeps the
 * id the server returns for it.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 客服消息（开启新会话）
 * 
 * 
 */
public class SendMessageData extends BaseData {

	public String subject;// 是 string 信息标题
	public String message;// 是 string 信息内容
	public int msgtype;// 是 int 信息类型

	/**
	 * Zero until analyzeBackData reads the id; a missing key throws there and leaves it unchanged.
	 */
	public int id;

	public SendMessageData() {
		subUrl = "/api/sendmessage.ashx";
		cmdID = HTTPConstant.CMD_SENDMESSAGE;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("subject", subject);
		map.put("message", message);
		map.put("msgtype", msgtype + "");
		return map;
	}
	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		id =  data.getInt("id");
	}
}
