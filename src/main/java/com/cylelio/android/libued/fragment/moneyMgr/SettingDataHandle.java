/*
 * Keeps the deposit, withdrawal and third-party payment limits in the app-wide user setting
 * object, and fetches each group from the server. Each validate method returns that object when
 * its group's flag is set; otherwise it sends the matching request and returns null. The matching
 * set method, given the reply, copies the fields in and sets the flag, after which validate
 * returns the object without sending a request. Callers must treat null as still loading.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.SettingDepositData;
import com.cylelio.android.libued.data.SettingThirdpay;
import com.cylelio.android.libued.data.SettingWithdrawalsData;

public class SettingDataHandle
{
	/**
	 * 存款设置信息 当判断为没有在当前本地数据 则发送请求， 不能返回，由后台接受，并保存到本地，
	 */
	public static BaseSettingData validateDepositeSetting() // 验证存款信息是否已经请求
	{
		BaseSettingData result = null;
		// A false flag means no reply has been stored yet, and each call in that state sends
		// another request.
		if (!UedApp.getInstance().getUserSetting().isDepositeIsGot())
		{
			// Nothing is returned on this path; the reply is expected to reach setDepositeSetting.
			HTTPClient.getClient().request(new SettingDepositData());
		}
		else
		{
			result = UedApp.getInstance().getUserSetting();
		}
		return result;
	}

	/**
	 * 提现设置信息 当判断为没有在当前本地数据 则发送请求， 不能返回，由后台接受，并保存到本地，
	 */
	public static BaseSettingData validateWithdrawalSetting() // 验证提现信息是否已经请求
	{
		BaseSettingData result = null;
		if (!UedApp.getInstance().getUserSetting().isWithdrawalIsGot())
		{
			HTTPClient.getClient().request(new SettingWithdrawalsData());
		}
		else
		{
			result = UedApp.getInstance().getUserSetting();
		}
		return result;
	}

	/**
	 * 第三方设置信息 当判断为没有在当前本地数据 则发送请求， 不能返回，由后台接受，并保存到本地，
	 */
	public static BaseSettingData validateThirdSetting() // 验证第三方支付信息是否已经请求
	{
		BaseSettingData result = null;
		if (!UedApp.getInstance().getUserSetting().isThirdpayIsGot())
		{
			HTTPClient.getClient().request(new SettingThirdpay());
		}
		else
		{
			result = UedApp.getInstance().getUserSetting();
		}
		return result;
	}

	/**
	 * 存款设置信息 保存到本地
	 * 
	 * @param depositData
	 */
	public static void setDepositeSetting(SettingDepositData depositData)
	{
		// Setting the flag is what lets validateDepositeSetting return the stored limits; all four
		// limits are copied from the one reply.
		UedApp.getInstance().getUserSetting().setDepositeIsGot(true);
		UedApp.getInstance().getUserSetting().setMindeposit(depositData.getMindeposit());
		UedApp.getInstance().getUserSetting().setMaxdeposit(depositData.getMaxdeposit());
		UedApp.getInstance().getUserSetting().setMinalipay(depositData.getMinalipay());
		UedApp.getInstance().getUserSetting().setMaxalipay(depositData.getMaxalipay());
	}

	/**
	 * 提现设置信息 保存到本地
	 * 
	 * @param settingWithdrawalsData
	 */
	public static void setWithdrawalSetting(SettingWithdrawalsData settingWithdrawalsData)
	{
		// Along with the limits, this stores the real name and mobile details from the same reply.
		UedApp.getInstance().getUserSetting().setWithdrawalIsGot(true);
		UedApp.getInstance().getUserSetting().setMinwithdrawal(settingWithdrawalsData.getMinwithdrawal());
		UedApp.getInstance().getUserSetting().setMaxwithdrawal(settingWithdrawalsData.getMaxwithdrawal());
		UedApp.getInstance().getUserSetting().setRealname(settingWithdrawalsData.getRealname());
		UedApp.getInstance().getUserSetting().setIsmobile(settingWithdrawalsData.isIsmobile());
		UedApp.getInstance().getUserSetting().setMobile(settingWithdrawalsData.getMobile());
	}

	/**
	 * 第三方设置信息 保存到本地
	 * 
	 * @param settingThirdpay
	 */
	public static void setThirdSetting(SettingThirdpay settingThirdpay)
	{
		// Status and payment URL are stored together with the limits.
		UedApp.getInstance().getUserSetting().setThirdpayIsGot(true);
		UedApp.getInstance().getUserSetting().setThirdpaystatus(settingThirdpay.getThirdpaystatus());
		UedApp.getInstance().getUserSetting().setThirdpayurl(settingThirdpay.getThirdpayurl());
		UedApp.getInstance().getUserSetting().setMinthirdpay(settingThirdpay.getMinthirdpay());
		UedApp.getInstance().getUserSetting().setMaxthirdpay(settingThirdpay.getMaxthirdpay());
	}
}
