package com.cylelio.android.libued.data;

public class MsgSendListData extends MsgReceiveListData {

	    /**
	     * Keeps GET, paging and parsing from MsgReceiveListData. Only the command and path differ.
	     */
	    public MsgSendListData() { 
    		this.cmdID = 10019;
    		this.subUrl  =  "/api/msgsendlist.ashx";  
	    }
	    
}
