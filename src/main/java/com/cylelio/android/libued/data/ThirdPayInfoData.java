/*
 * Fetches the latest deposit by GET and, when errcode is 0, stores its depositid; a missing key
 * leaves depositid at its previous value, 0 at first.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 自动扫码返回参数
 */
public class ThirdPayInfoData extends BaseData {
	
	public int depositid;//充值编号
	
	public ThirdPayInfoData(){
		subUrl = "/api/lastdeposit.ashx";
		this.sendType = "GET";
		cmdID = HTTPConstant.CMD_THIRD_PAY_INFO;
	}

	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		if(errcode == 0){
			try {
				depositid = data.getInt("depositid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
