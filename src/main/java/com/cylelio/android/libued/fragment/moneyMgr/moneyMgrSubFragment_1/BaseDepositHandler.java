/*
 * Holds the state and behaviour shared by every deposit method on MoneyMgrSubFragment_1;
 * subclasses supply the form, the bank list request, and what switching or repeating a deposit
 * does. The fragment forwards HTTP replies, errors and lifecycle calls here. Replies fill bankList
 * and the min and max amounts, and errors re-enable the submit button. changeToCurrentDepositType
 * chooses the bind-phone prompt, the forbidden pane or the normal form.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.Intent;
import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.BaseModifyActivity;
import com.cylelio.android.libued.activity.ModifyPhoneActivity_;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.AmtBankListData;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.SafeBankListData;
import com.cylelio.android.libued.data.SettingDepositData;
import com.cylelio.android.libued.data.SettingThirdpay;
import com.cylelio.android.libued.data.ThirdPayBanklistData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyManagerFragment;
import com.cylelio.android.libued.fragment.moneyMgr.ISetSubmitBtn;
import com.cylelio.android.libued.fragment.moneyMgr.SettingDataHandle;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;
import com.cylelio.android.libued.viewManager.MoneyMgrBgAnimateManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * One way of deposit on MoneyMgrSubFragment_1: its bank list, its limits, the bound-phone check and
 * the submit button of the money screen. handlerType 0 uses the deposit limits (2029), 1 the third
 * party ones (2031).
 */
public abstract class BaseDepositHandler implements TimeCountUtil.OnTimeCountCallBackListener, ISetSubmitBtn,
		MoneyMgrBgAnimateManger.AnimationEndListener
{
	protected MoneyMgrSubFragment_1 fragment;
	/**
	 * Filled from the setting replies; each is 0 until the matching reply arrives.
	 */
	protected float minRecharge, maxRecharge, minalipay, maxalipay;
	protected boolean checkCounting, gooutCounting;
	protected long lastWaitingTime;
	/**
	 * clickType comes from setClickType: 2 marks the bind-phone action, while 1 and 3 set their
	 * own button labels. orgHeight is the panel height read from a dimension resource in the
	 * constructor.
	 */
	protected int timeCounter, gooutCounter, clickType, handlerType, orgHeight;
	protected String url = "";
	protected View progressBar, panContent;
	protected RechargeResultPan resultPan;
	protected ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
	private NoBindPhone noBindPhone;

	public BaseDepositHandler(MoneyMgrSubFragment_1 fragment)
	{
		this.fragment = fragment;
		View view = fragment.getView();
		progressBar = view.findViewById(R.id.recharge_progress_bar);
		panContent = view.findViewById(R.id.deposit_form);
		resultPan = new RechargeResultPan(view.findViewById(R.id.result_pane), fragment);
		noBindPhone = new NoBindPhone(view.findViewById(R.id.no_bind_phone_tips), this);
		orgHeight = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1_1);
	}

	public void init()
	{
		// Entry point: clears the bind-phone pane, then sends the subclass's bank list request;
		// httpEventHandler stores the reply.
		reset();
		requestBankList();
	}

	/** The form, or the wait saved by the last visit. */
	protected abstract void normalHandle();

	protected abstract void requestBankList();

	protected void reset()
	{
		noBindPhone.hidePan();
	}

	public abstract void replaceCurrentDepositType();

	public void changeToCurrentDepositType()
	{
		BaseSettingData setting = UedApp.getInstance().getUserSetting();
		// The phone check comes first, so a member with no bound phone sees the bind prompt even
		// when the channel is forbidden.
		if (!UedApp.getInstance().userInfo.getUserData().isIsmobile())
		{
			panContent.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noBindPhone.showPanWithNoBindPhone(orgHeight, 0, handlerType);
		}
		else if (handlerType == 1 && setting.isThirdpayIsGot() && setting.getThirdpaystatus() != 0)
		{
			// Reached only by the third-party handler, once the setting has been fetched and its
			// status is non-zero.
			showForbidden();
		}
		else
		{
			noBindPhone.hidePan();
			panContent.setVisibility(View.VISIBLE);
			normalHandle();
		}
	}

	private void showForbidden()
	{
		panContent.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		noBindPhone.showWithForbidden();
	}

	public void pause()
	{
	}

	/** Back from binding a phone: look again. */
	public void reStart()
	{
		// Acts only after the bind-phone action was used: it refetches the bank list and repeats
		// the state choice. The user info reply also lands here.
		if (clickType == 2)
		{
			requestBankList();
			changeToCurrentDepositType();
		}
	}

	public void destroy()
	{
		TimeCountUtil.getInstance().removeListener(this);
	}

	public abstract void rechargeOnceAgain();

	public void submitBtnClick()
	{
		if (clickType == 2)
		{
			Intent intent = new Intent(fragment.getActivity(), ModifyPhoneActivity_.class);
			intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
			intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
			fragment.startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
		}
	}

	public void httpEventHandler(int cmdID, BaseData baseData)
	{
		// Stays null for setting and user info replies, so only the three bank list commands
		// replace bankList.
		ArrayList<BankInfo> list = null;
		if (cmdID == HTTPConstant.CMD_THIRD_PAY_BANKLIST)
		{
			list = ((ThirdPayBanklistData) baseData).bankInfoArrayList;
		}
		else if (cmdID == HTTPConstant.CMD_SAFEBANKLIST)
		{
			list = ((SafeBankListData) baseData).bankInfoArrayList;
		}
		else if (cmdID == HTTPConstant.CMD_ATM_BANKLIST)
		{
			list = ((AmtBankListData) baseData).bankInfoArrayList;
		}
		else if (cmdID == HTTPConstant.CMD_SETTING_DEPOSIT)
		{
			SettingDepositData setting = (SettingDepositData) baseData;
			// Both setting replies are stored through SettingDataHandle and call
			// fragment.dismiss() on every handler, but only the handler with the matching
			// handlerType copies the limits.
			SettingDataHandle.setDepositeSetting(setting);
			fragment.dismiss();
			if (handlerType == 0)
			{
				minRecharge = setting.getMindeposit();
				maxRecharge = setting.getMaxdeposit();
				minalipay = setting.getMinalipay();
				maxalipay = setting.getMaxalipay();
			}
		}
		else if (cmdID == HTTPConstant.CMD_SETTING_THIRDPAY)
		{
			SettingThirdpay setting = (SettingThirdpay) baseData;
			SettingDataHandle.setThirdSetting(setting);
			fragment.dismiss();
			if (handlerType == 1)
			{
				minRecharge = setting.getMinthirdpay();
				maxRecharge = setting.getMaxthirdpay();
				// A non-zero thirdpaystatus hides the form even if it was already shown; this
				// repeats the check in changeToCurrentDepositType.
				if (setting.getThirdpaystatus() != 0)
				{
					showForbidden();
				}
			}
		}
		else if (cmdID == HTTPConstant.CMD_USERINFO)
		{
			reStart();
		}
		if (list != null)
		{
			// Replaced in place rather than reassigned, so a caller holding the list from
			// getBankList sees the new banks.
			bankList.clear();
			bankList.addAll(list);
		}
	}

	public void errorEventHandler(ErrorEvent event)
	{
		// Any failed request restores the default submit button so the user can try again.
		setSubmitBtn(true);
	}

	public void appExceptionHandler(AppExceptionEvent event)
	{
		setSubmitBtn(true);
	}

	public ArrayList<BankInfo> getBankList()
	{
		return bankList;
	}

	public int getCurHeight()
	{
		return orgHeight;
	}

	protected void changeContentHeight(int height)
	{
		MoneyMgrBgAnimateManger.getInstance().showAnimation(height, this);
	}

	@Override
	public void onAnimationEnd()
	{
	}

	/**
	 * Both overloads cast the parent fragment, so the fragment must sit inside a
	 * BaseMoneyManagerFragment.
	 */
	@Override
	public void setSubmitBtn(Boolean defaultState)
	{
		((BaseMoneyManagerFragment) fragment.getParentFragment()).setSubmitBtn(defaultState);
	}

	@Override
	public void setSubmitBtn(Boolean defaultState, String state)
	{
		((BaseMoneyManagerFragment) fragment.getParentFragment()).setSubmitBtn(defaultState, state);
	}

	@Override
	public void setClickType(int type)
	{
		clickType = type;
		// Types 1 and 3 relabel the button with their own strings; any other type leaves the label
		// as it was.
		if (type == 1)
		{
			setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_1));
		}
		else if (type == 3)
		{
			setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_2));
		}
	}

	/** When another app opened this screen for a deposit: report success to it and close. */
	protected void callbackIfLoginFromOther()
	{
		if (UedApp.getInstance().loginByOther)
		{
			fragment.showSuccess(ResourcesUtils.getString(R.string.moneyMgr_T17), false);
			// Waits two seconds so the success message can be seen. It then closes the current
			// activity and, if a deposit callback is registered in schemeMap, calls it with result
			// true.
			Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
				@Override
				public void onNext(Long aLong)
				{
					if (UedApp.getInstance().getCurrentActivity() != null)
					{
						UedApp.getInstance().getCurrentActivity().finish();
					}
					String key = ResourcesUtils.getString(R.string.scheme_deposite);
					if (UedApp.getInstance().schemeMap.containsKey(key))
					{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("result", true);
						UedApp.getInstance().schemeMap.get(key).call(map, null, false);
					}
				}
			});
		}
	}
}
