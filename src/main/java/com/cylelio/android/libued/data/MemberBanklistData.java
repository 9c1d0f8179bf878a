/*
 * Loads the member's saved bank accounts. setBackData parses the "banklist" array into
 * MemberBankInfo objects, filling the BankInfo fields and the member's own account fields from
 * each element.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MemberBanklistData  会员银行列表
 *
 */
public class MemberBanklistData extends BaseData {
	    /**
	     * Null until a successful reply; replaced on each one.
	     */
	    public ArrayList<MemberBankInfo> banklist;
	    public MemberBanklistData() { 
    		this.cmdID = HTTPConstant.CMD_MEMBERBANKLIST;
    		this.subUrl  = "/api/memberbanklist.ashx";
	    }

    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        if(this.errcode == 0){
            try { 
            	JSONArray jsonArray = jsonObject.getJSONArray("banklist");
            	// A new list per reply, so accounts deleted on the server drop out.
            	banklist=new ArrayList<>(jsonArray.length());
            	for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject2  = jsonArray.getJSONObject(i);
                    MemberBankInfo memberBankInfo=new MemberBankInfo();
                    // Every key is required: a missing one throws, stops the loop and leaves
                    // banklist with the entries built so far.
                    memberBankInfo.bankid=jsonObject2.getInt("bankid");
                    memberBankInfo.banktype=jsonObject2.getInt("banktype");
                    memberBankInfo.bankcode=jsonObject2.getString("bankcode");
                    memberBankInfo.bankname=jsonObject2.getString("bankname");
                    memberBankInfo.accountname=jsonObject2.getString("accountname");
                    memberBankInfo.accountno=jsonObject2.getString("accountno");
                    memberBankInfo.bankaddress=jsonObject2.getString("bankaddress");
                    banklist.add(memberBankInfo);
    			}
            }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
