/*
 * Requests one page of received messages with a GET request and parses the "list" array into
 * MessageData objects. MsgSendListData reuses the paging and parsing.
 */
package com.cylelio.android.libued.data;

import android.util.Log;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MsgReceiveListData  消息接收列表
 */
public class MsgReceiveListData extends BaseData {
	    public ArrayList<MessageData> list;
	    public int pageindex;
	    /**
	     * Default page size; pageindex starts at 0 unless set.
	     */
	    public int pagesize = 10;
	     
	    public MsgReceiveListData() { 
	    	this.sendType = "GET";
    		this.subUrl  =  "/api/msgreceivelist.ashx";  
    		this.cmdID = HTTPConstant.CMD_MSGRECEIVELIST;
	    }

	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	params.put("pageindex", pageindex + "");
	    	params.put("pagesize", pagesize + "");
			return params;
		}

    /**
     * Errors are thrown to the caller rather than caught, so a missing "list" aborts parsing and
     * leaves list at its previous value.
     */
    public void analyzeBackData(JSONObject jsonObject) throws Exception {  
            	JSONArray  jsonArray = jsonObject.getJSONArray("list");
            	// Rebuilt on each reply, so pages replace rather than append.
            	list=new ArrayList<>(jsonArray.length());
            	for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject2  = jsonArray.getJSONObject(i);
                    MessageData messageData = new MessageData();
                    toBean(jsonObject2,MessageData.class,messageData);
                    list.add(messageData);
    			} 
            	Log.d("MsgReceiveListData   list.size   ", list.size() + ""); 
    }
}
