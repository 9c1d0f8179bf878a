/*
 * Builds the request that asks the server to email a password-reset code, sending the email field.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 *  忘记密码Email URL
 */
public class ForgetPasswordEmailData  extends BaseData {
	     
		private String email;
		
		public ForgetPasswordEmailData() { 
			this.cmdID = HTTPConstant.CMD_FORGET_PASSWORD_EMAIL;
    		this.subUrl  = "/api/sendresetpwdemailcode.ashx"; 
		}

		@Override
		public HashMap<String, String> getRequestParams() {
			HashMap<String, String> params = super.getRequestParams();
	    	// Sent as-is; null if setEmail was never called.
	    	params.put("email", email);   
			return params;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		
}
