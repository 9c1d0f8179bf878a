/*
 * Loads withdrawal settings by passing the whole response and this instance to toBean. Afterwards
 * the getters expose the limits, a status value, the registered name and the phone binding.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 获取取款设置
 */
public class SettingWithdrawalsData extends BaseData {

	/**
	 * Both limits default to 0.0, so until a response arrives the range reads as zero to zero.
	 */
	private float minwithdrawal;// 最小取款
	private float maxwithdrawal;// 最大取款
	private int withdrawalstatus;// type //0：真实用户值不为0是则为期望值的用
	private String realname;// 真实姓名（取款前判断是否与注册时输入的姓名是否一致）
	/**
	 * mobile is null until a response fills it, so read it only after checking this flag or
	 * confirming a reply arrived.
	 */
	private boolean ismobile;// 是否绑定手机号
	private String mobile;// 手机号码
	
	public SettingWithdrawalsData() {
		subUrl = "/api/withdrawalsetting.ashx";
		cmdID = HTTPConstant.CMD_SETTING_WITHDRAWALS;
	}
	
	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		toBean(data, SettingWithdrawalsData.class, this);
	}

	public float getMinwithdrawal() {
	    return minwithdrawal;
	}

	public void setMinwithdrawal(float minwithdrawal) {
	    this.minwithdrawal = minwithdrawal;
	}

	public float getMaxwithdrawal() {
	    return maxwithdrawal;
	}

	public void setMaxwithdrawal(float maxwithdrawal) {
	    this.maxwithdrawal = maxwithdrawal;
	}

	public int getWithdrawalstatus() {
	    return withdrawalstatus;
	}

	public void setWithdrawalstatus(int withdrawalstatus) {
	    this.withdrawalstatus = withdrawalstatus;
	}
	
	public String getRealname() {
	    return realname;
	}

	public void setRealname(String realname) {
	    this.realname = realname;
	}
	
	/**
	 * Bean-style accessor name for the boolean ismobile.
	 */
	public boolean isIsmobile() {
	    return ismobile;
	}

	public void setIsmobile(boolean ismobile) {
	    this.ismobile = ismobile;
	}

	public String getMobile() {
	    return mobile;
	}

	public void setMobile(String mobile) {
	    this.mobile = mobile;
	}


}
