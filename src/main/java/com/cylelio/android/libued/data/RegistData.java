/*
 * Builds the registration request and reads back the access token it returns. getRequestParams
 * adds password, confirmation, email and an optional agent code to the base parameters. Of the two
 * setBackData variants, the String one parses raw JSON itself: it sets errcode, errmsg, token and
 * expiry, then passes the object to LoginData.addProducts. The JSONObject one defers to the base
 * and reads token and expiry only when errcode is 0.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册和登陆后的值的处理
 * 
 */
public class RegistData extends BaseData {
	
	public String password;// 是 string 密码
	public String cmfpassword;// 是 string 重复密码
	public String email; // 电子邮箱
	public String agentid;//否string 判断有没有输入推广码
	
	public RegistData() {
		cmdID = HTTPConstant.CMD_REGIST;
		subUrl = "/api/register.ashx";
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		map.put("password", password);
		map.put("cmfpassword", cmfpassword);
		map.put("email", email);
		// Both null and "" leave agentid out, so the key is absent rather than blank.
		if(agentid!=null && !"".equals(agentid))
		map.put("agentid", agentid);
		return map;
	}
	
	public String getAgentid() {
		return agentid;
	}

	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}

	/**
	 * 设置昵称
	 * 
	 * @param name
	 */
	public void setMenberName(String name) {
		this.MEMBERNAME = name;
	}

	/**
	 * 获取昵称
	 */
	public String getMenberName() {
		return this.MEMBERNAME;
	}

	
	
	
	@Override
    public void setBackData(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // A missing key throws and skips every later assignment, including addProducts.
            errcode = data.getInt("errcode");
            errmsg = data.getString("errmsg");
            ACCESS_TOKEN = data.getString("access_token");
            EXPIRES_IN = data.getInt("expires_in");
            LoginData.addProducts(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBackData(JSONObject data) {
        super.setBackData(data);
        try {
            if (errcode == 0) {
                ACCESS_TOKEN = data.getString("access_token");
                EXPIRES_IN = data.getInt("expires_in");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
