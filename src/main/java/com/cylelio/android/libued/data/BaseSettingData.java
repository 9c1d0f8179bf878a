/*
 * Holds one member's limits and profile bits as plain fields with a getter and setter each; it has
 * no logic of its own. Three boolean flags mark which groups have been filled: deposit, withdrawal
 * and third-party payment. Nothing here links a flag to its values, so whoever fills a group must
 * also set its flag. A new object reads 0 for every limit, null for every string and false for
 * every flag.
 */
package com.cylelio.android.libued.data;

/**
 * The member's deposit, withdrawal and third-party limits, cached per login (SettingDataHandle); a
 * *IsGot flag tells that its group is filled.
 */
public class BaseSettingData {

	/**
	 * Flags only: each stays false until its setter is called with true, even if the values of its
	 * group have already been set.
	 */
	private boolean depositeIsGot;
	private boolean withdrawalIsGot;
	private boolean thirdpayIsGot;
	/**
	 * The limits come in min/max pairs per channel; the setters store each value as given without
	 * comparing the two.
	 */
	private float mindeposit;
	private float maxdeposit;
	private float minalipay;
	private float maxalipay;
	private float minwithdrawal;
	private float maxwithdrawal;
	private float minthirdpay;
	private float maxthirdpay;
	private String realname;
	private String mobile;
	/**
	 * Its getter is isIsmobile, the is-prefix added in front of the field name.
	 */
	private boolean ismobile;
	private String thirdpayurl;
	private int thirdpaystatus;

	public boolean isDepositeIsGot() {
		return depositeIsGot;
	}

	public void setDepositeIsGot(boolean depositeIsGot) {
		this.depositeIsGot = depositeIsGot;
	}

	public boolean isWithdrawalIsGot() {
		return withdrawalIsGot;
	}

	public void setWithdrawalIsGot(boolean withdrawalIsGot) {
		this.withdrawalIsGot = withdrawalIsGot;
	}

	public boolean isThirdpayIsGot() {
		return thirdpayIsGot;
	}

	public void setThirdpayIsGot(boolean thirdpayIsGot) {
		this.thirdpayIsGot = thirdpayIsGot;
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

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isIsmobile() {
		return ismobile;
	}

	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}

	public String getThirdpayurl() {
		return thirdpayurl;
	}

	public void setThirdpayurl(String thirdpayurl) {
		this.thirdpayurl = thirdpayurl;
	}

	public int getThirdpaystatus() {
		return thirdpaystatus;
	}

	public void setThirdpaystatus(int thirdpaystatus) {
		this.thirdpaystatus = thirdpaystatus;
	}
}
