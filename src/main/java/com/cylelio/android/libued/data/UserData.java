/*
 * Member profile fetched by GET: personal details, phone and email binding flags, and deposit,
 * withdrawal, third-party and Alipay limits. setBackData runs the base handling and passes the
 * response to toBean with this class. It then stores this object as UedApp's userInfo.userData, so
 * later readers of that field see these values. Every field is private and reached only through
 * its getter and setter pair.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;

import org.json.JSONObject;

public class UserData extends BaseData implements Cloneable{
	
	private int coupons;// 优惠券数量
	private String realname;// 真实姓名
	private String birthday;// 出生日期
	private int gender;// 性别，1男，2女
	private String lastlogin;// 上一次登录的时间
	private String password;// 登录密码
	/**
	 * The same limit names appear in SettingDepositData and SettingWithdrawalsData; the values
	 * here come from the member-info reply and live in a separate object.
	 */
	private float mindeposit;// 最小存款
	private float maxdeposit;// 最大存款
	private float minwithdrawal;// 最小取款
	private float maxwithdrawal;// 最大取款
	private boolean ismobile;// 手机号码是否已经绑定
	private String mobile;// 手机号码
	private boolean isemail;// email是否已经绑定
	private String email;// 邮箱
	/**
	 * Boolean flag beside the numeric thirdpaystatus field; the two are stored and set
	 * independently.
	 */
	private boolean isthirdpay;// 是否可以使用第三方存款
	private String thirdpayurl;// 第三方存款网址
	private float minthirdpay;// 第三方存款最小额度
	private float maxthirdpay;// 第三方存款最大额度
	private String address;// 住址
	private int thirdpaystatus;// 0：真实用户值不为0是则为期望值的用
	private float minalipay;// 最小支付宝额度
	private float maxalipay;//最大支付宝额度

	/**
	 * Sent as GET, like the other read-only lookups in this package.
	 */
	public UserData() {
		cmdID = HTTPConstant.CMD_USERINFO;
		subUrl = "/api/memberinfo.ashx";
		sendType = "GET";
	}
	
	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		// Two-argument form, unlike the settings classes, which pass this as the target.
		toBean(data, UserData.class);
		// Assigned without checking errcode, so an error reply still replaces the stored user data
		// with this object.
		UedApp.getInstance().userInfo.userData = this;
	}
	
	public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

	/**
	 * Returns null until a reply fills it, whereas UserInfo.realname starts as an empty string.
	 */
	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 0 until set, which matches neither value noted on the field.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 0.0 until set; the same holds for every float limit below.
	 */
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

	/**
	 * Bean-style names for the boolean fields: isIsmobile, isIsemail and isIsthirdpay.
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

	public boolean isIsemail() {
		return isemail;
	}

	public void setIsemail(boolean isemail) {
		this.isemail = isemail;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isIsthirdpay() {
		return isthirdpay;
	}

	public void setIsthirdpay(boolean isthirdpay) {
		this.isthirdpay = isthirdpay;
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
	
	public String getAddress() {
	    return address;
	}

	public void setAddress(String address) {
	    this.address = address;
	}
	
	public int getThirdpaystatus() {
        return thirdpaystatus;
    }

    public void setThirdpaystatus(int thirdpaystatus) {
        this.thirdpaystatus = thirdpaystatus;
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
