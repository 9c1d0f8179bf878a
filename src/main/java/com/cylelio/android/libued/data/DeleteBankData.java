/*
 * Builds a POST request to the delete-bank endpoint whose only added parameter is the account id.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * Delete Bank URL 删除银行账号
 */
public class DeleteBankData extends BaseData {
	    public int id;
	    
	    public DeleteBankData() { 
    		this.cmdID = HTTPConstant.CMD_DELETEBANK;
    		this.subUrl  = "/api/deletebank.ashx";
    		this.sendType = "POST";
	    }
	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	// id defaults to 0 if never set, which sends "0".
	    	params.put("id", id + ""); 
			return params;
		}
}
