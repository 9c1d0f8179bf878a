/*
 * Reads third-party deposit settings (a status number, a URL and minimum and maximum amounts) by
 * handing the response and this instance to toBean; callers then use the getters.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 获取第三方存款设置
 */
public class SettingThirdpay extends BaseData {

	/**
	 * Same name as UserData.thirdpaystatus, where the meaning of 0 is noted; this class only
	 * stores the number.
	 */
	private int thirdpaystatus;
	/**
	 * Null until a response sets it.
	 */
	private String thirdpayurl;
	private float minthirdpay;
	private float maxthirdpay;
	
	public SettingThirdpay() {
		subUrl = "/api/thirdpaysetting.ashx";
		cmdID = HTTPConstant.CMD_SETTING_THIRDPAY;
	}
	
	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		  toBean(data, SettingThirdpay.class, this);
	}

	public int getThirdpaystatus() {
	    return thirdpaystatus;
	}

	public void setThirdpaystatus(int thirdpaystatus) {
	    this.thirdpaystatus = thirdpaystatus;
	}
	
	public String getThirdpayurl() {
	    return thirdpayurl;
	}

	public void setThirdpayurl(String thirdpayurl) {
	    this.thirdpayurl = thirdpayurl;
	}
	
	public float getMinthirdpay() {
	    return minthirdpay;
	}
	
	public void setMinthirdpay(float minthirdpay) {
	    this.minthirdpay = minthirdpay;
	}

	public float getMaxthirdpay() {
	    return maxthirdpay;
	}

	public void setMaxthirdpay(float maxthirdpay) {
	    this.maxthirdpay = maxthirdpay;
	}

}
