/*
 * Reads deposit limits for ordinary and Alipay deposits: analyzeBackData hands the whole response
 * and this instance to toBean, and callers read the results through the getters.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 获取存款设置
 */
public class SettingDepositData extends BaseData {
	
	/**
	 * All four limits stay 0.0 until a response fills them, so a zero maximum can mean nothing was
	 * loaded.
	 */
	private float mindeposit;// 最小入款
	private float maxdeposit;// 最大入款
	private float minalipay;// 最小支付宝额度
	private float maxalipay;// 最大支付宝额度
	
	public SettingDepositData() {
		subUrl = "/api/depositsetting.ashx";
		cmdID = HTTPConstant.CMD_SETTING_DEPOSIT;
	}
	
	@Override
	public void analyzeBackData(JSONObject data) throws Exception {
		// Passing this as the target is what lets the getters below return the parsed values.
		toBean(data, SettingDepositData.class, this);
	}

	public float getMindeposit() {
	    return mindeposit;
	}

	public void setMindeposit(float mindeposit) {
	    this.mindeposit = mindeposit;
	}

	public float getMaxdeposit() {
	    return maxdeposit;
	}

	public void setMaxdeposit(float maxdeposit) {
	    this.maxdeposit = maxdeposit;
	}
	
	public float getMinalipay() {
	    return minalipay;
	}

	public void setMinalipay(float minalipay) {
	    this.minalipay = minalipay;
	}

	public float getMaxalipay() {
	    return maxalipay;
	}

	public void setMaxalipay(float maxalipay) {
	    this.maxalipay = maxalipay;
	}
}
