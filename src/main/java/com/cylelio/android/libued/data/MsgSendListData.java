/*
 * Reuses the received-message request, paging and parsing, but targets the sent-message endpoint
 * and command id.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

public class MsgSendListData extends MsgReceiveListData {

	    public MsgSendListData() { 
    		this.cmdID = HTTPConstant.CMD_MSGSENDLIST;
    		this.subUrl  =  "/api/msgsendlist.ashx";  
	    }
	    
}
