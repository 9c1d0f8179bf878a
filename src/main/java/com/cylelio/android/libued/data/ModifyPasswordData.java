/*
 * Builds a change-password request carrying the old password, the new password and its
 * confirmation, all set through the setters.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 *  修改密码
 */
public class ModifyPasswordData  extends BaseData {
		private String oldpassword;
		/**
		 * Confirmation of the new password, sent as "cmfpassword"; no check here that it equals
		 * password.
		 */
		private String cmfpassword;
		private String password;
		public ModifyPasswordData() {
			this.cmdID = HTTPConstant.CMD_MODIFY_PASSWORD;
    		this.subUrl  = "/api/modifypassword.ashx"; 
		}

		@Override
		public HashMap<String, String> getRequestParams() {
			HashMap<String, String> params = super.getRequestParams();
	    	// Unset fields go out as null values.
	    	params.put("oldpassword", oldpassword);   
	    	params.put("password", password);   
	    	params.put("cmfpassword", cmfpassword);   
			return params;
		}
		public String getOldpassword() {
			return oldpassword;
		}
		public void setOldpassword(String oldpassword) {
			this.oldpassword = oldpassword;
		}
		public String getCmfpassword() {
			return cmfpassword;
		}
		public void setCmfpassword(String cmfpassword) {
			this.cmfpassword = cmfpassword;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		
		
}
