/*
 * Builds the request that asks the server to text a password-reset code, sending the mobile field.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 *  忘记密码Phone URL
 */
public class ForgetPasswordPhoneData  extends BaseData {
	     
		private String mobile;
		
		public ForgetPasswordPhoneData() {
			this.cmdID = HTTPConstant.CMD_FORGET_PASSWORD_PHONE;
    		this.subUrl  =  "/api/sendresetpwdmobilecode.ashx";  
		}

		@Override
		public HashMap<String, String> getRequestParams() {
			HashMap<String, String> params = super.getRequestParams();
	    	// Sent as-is; null if setMobile was never called.
	    	params.put("mobile", mobile);   
			return params;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
}
