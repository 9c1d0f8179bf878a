/*
 * Builds a delete-message request from ids and type, and can refill both fields from a reply.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Delete Message URL 删除消息
 */
public class DeleteMessage extends BaseData {
	    public String ids;
	    public int type;
	    public DeleteMessage() { 
    		this.subUrl  = "/api/deletemessage.ashx";
    		this.cmdID = HTTPConstant.CMD_DELETEMESSAGE;
	    }
	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();  
			// ids goes out as-is, so it is null if never assigned.
			params.put("ids", ids); 
			params.put("type", type + ""); 
			return params;
		}
	    
	    public void analyzeBackData(JSONObject jsonObject)  throws Exception {
	    	// The reply key is "idx", not "ids"; a missing key throws to the caller.
	    	ids = jsonObject.getString("idx");
	    	type = jsonObject.getInt("type");
	    }
}
