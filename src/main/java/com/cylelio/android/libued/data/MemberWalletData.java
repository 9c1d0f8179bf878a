/*
 * Reads the balance of one member wallet with a GET request. The wallet is chosen by walletcode,
 * and a successful reply updates this object and the app-wide user info.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * MemberWalletData  会员电子钱包
 * 
 */
public class MemberWalletData extends BaseData {
		public String walletcode;//walletcode	string	Y	帐户编号 MG:MG电子，AG:AG电子	
	    public Double balance;
	    public MemberWalletData() { 
    		this.cmdID = HTTPConstant.CMD_MEMBER_WALLET;
    		this.subUrl  = "/api/memberwallet.ashx";
    		this.sendType = "GET";
	    }
	    
	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	// Must be set before sending; it names which wallet to query.
	    	params.put("walletcode", walletcode); 
			return params;
		}

    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try {
            if(this.errcode == 0){
            	// Overwritten with the server's echo, so the stored balance matches the code the
            	// server used.
            	walletcode = jsonObject.getString("walletcode");
            	balance = jsonObject.getDouble("balance");
            	// Records the balance in the shared app user info, so other screens see it without
            	// a new request.
            	UedApp.getInstance().userInfo.addWallet(walletcode, balance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
