/*
 * Logs in with the member name and password and keeps the session the server returns. setBackData
 * stores the access token and its lifetime in base class fields and registers each product
 * location from "plocations"; LoginData and a sign-up path share addProducts.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.business.home.Product;
import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginData extends BaseData {
	    /**password	string	Y	密码*/ 
	    public String password = "";
	    /**
	     * Sent without an existing session, since logging in is what creates one.
	     */
	    public LoginData() {
    		this.cmdID = HTTPConstant.CMD_LOGIN;
    		this.subUrl  = "/api/login.ashx";
    		this.needLogin = false;
	    }

	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	params.put("password", password); 
			return params;
		}
		
		 
		/**
		 * Writes the base class MEMBERNAME field, which the base request parameters presumably
		 * carry.
		 */
		public void setMenberName(String MEMBERNAME){
			this.MEMBERNAME = MEMBERNAME;
		}
		
		public String getMenberName() {
			return this.MEMBERNAME;
		}

    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try {
            if(this.errcode == 0){
            	// The token and lifetime go into base class fields, so later requests can use
            	// them.
            	ACCESS_TOKEN = jsonObject.getString("access_token");
            	EXPIRES_IN = jsonObject.getInt("expires_in"); 
                // If "plocations" is missing the exception is caught below, after the token has
                // already been saved.
                addProducts(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /** Passes each key and value of "plocations" to Product.addProduct (login and sign-up). */
    static void addProducts(JSONObject jsonObject) throws JSONException {
        JSONObject  productObject = jsonObject.getJSONObject("plocations");
        Iterator<String>  it = productObject.keys();
        while (it.hasNext()) {
            String  key = it.next();
            String  value = productObject.getString(key);
            Product.addProduct(key, value);
        }
    }
}
