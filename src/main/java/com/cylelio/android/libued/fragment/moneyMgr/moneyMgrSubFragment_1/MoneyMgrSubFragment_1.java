/*
 * Runs the deposit panel, which offers three payment modes through a radio bar, and each mode is
 * backed by one deposit handler. Switching modes goes in three steps. The check start hides the
 * content and reads the new handler's height. The check end stores the index and starts the
 * background animation. When the animation ends, changeHandler swaps in the new handler and
 * refills the bank spinner. Bank-list HTTP replies go to a handler by index, and other commands go
 * to the current handler. Amount edits and spinner picks both run validata, which parses the
 * amount, checks the limits, and sets the progress step and the submit button.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.adapter.BankListAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyManagerFragment;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.view.ProgressManager;
import com.cylelio.android.libued.viewManager.MoneyMgrBgAnimateManger;
import com.cylelio.android.libued.widget.ViewWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/*
 * <通用支付>
 */
@EFragment(resName = "money_subpannel_1")
public class MoneyMgrSubFragment_1 extends BaseMoneyMgrFragment implements CustomRadioBar.OnCheckedChange, MoneyMgrBgAnimateManger.AnimationEndListener
{
	/**
	 * Step count for the progress bar; validata moves it to step 3 when the amount is in range and
	 * to 0 otherwise.
	 */
	final int totalStep = 4;
	private ProgressManager progressManager;
	private CustomRadioBar radioBar;
	/**
	 * List order matters: indexes 0, 1 and 2 must match the radio bar positions used as curType
	 * and the bank-list routing in httpEventHandler.
	 */
	private ArrayList<BaseDepositHandler> depositHandlers;
	private BaseDepositHandler curDepositHandler;

	/**
	 * Index into depositHandlers. It is set only when a radio change ends, so curDepositHandler
	 * keeps the old handler until the animation finishes.
	 */
	private int curType;
	/**
	 * Parsed amount. It is 0 for empty or unparsable text, and 0 keeps the submit button disabled.
	 */
	private float curMoney;

	@ViewById(resName = "bank_type_choose")
	Spinner bankSpinner;
	
	@ViewById(resName = "recharge_money")
	TextView moneyText;
	
	@ViewById(resName = "sub_pan_main_content")
	View sub_pan_main_content;
	
	@ViewById(resName = "recharge_alert_text")
	TextView rechargeAlertText;
	
	private ViewWrapper viewWrapper;

	private BankListAdapter bankAdapter;

	public MoneyMgrSubFragment_1()
	{
		// HTTP command IDs of interest. Only the three bank-list commands are routed by index;
		// every other one here goes to the current handler.
		interestEventList = new int[]{HTTPConstant.CMD_SETTING_DEPOSIT, HTTPConstant.CMD_SETTING_THIRDPAY, HTTPConstant.CMD_THIRD_PAY_BANKLIST, HTTPConstant.CMD_ATM_BANKLIST, HTTPConstant.CMD_DEPOSIT, HTTPConstant.CMD_BANKACCOUNT, HTTPConstant.CMD_AMT_DEPOSIT, HTTPConstant.CMD_DEPOSIT_STATUS, HTTPConstant.CMD_THIRD_PAY_INFO, HTTPConstant.CMD_USERINFO, HTTPConstant.CMD_SAFEBANKLIST};
	}

	@Override
	protected void onLayoutChanged()
	{
		setContent();
		afterChangeView();
	}

	private void setContent()
	{
		progressManager = new ProgressManager(mView.findViewById(R.id.recharge_progress_bar), totalStep, "title_", "step_container_");
		radioBar = new CustomRadioBar(mView.findViewById(R.id.radio_bar), R.array.money_choose_type_arr);
		radioBar.setCheckedChangeListener(this);
		depositHandlers = new ArrayList<BaseDepositHandler>(3);
		depositHandlers.add(new ThirdpayHandler(this));
		depositHandlers.add(new QuickHandler(this));

		depositHandlers.add(new AmtHandler(this));

		// The spinner starts with handler 0's bank list, before any mode has been chosen.
		bankAdapter = new BankListAdapter(mContext, depositHandlers.get(0).getBankList());
		bankSpinner = (Spinner) mView.findViewById(R.id.bank_type_choose);
		bankSpinner.setAdapter(bankAdapter);
		moneyText.addTextChangedListener(new MoneyWatcher());
		viewWrapper = new ViewWrapper(parentFragment.getViewManager().getContainer());
		setNeedToCancelFocusTextView(moneyText);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{

				// Validation runs again on a new bank because picking the ALIPAY bank code
				// switches to the Alipay limits.
				validata(moneyText.getText().toString());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	public void afterChangeView()
	{
		// After a reset no handler is current until a radio change animation completes.
		curDepositHandler = null;
		curType = 0;
		curMoney = 0;
		moneyText.setText("");
		progressManager.setStep(0);
		radioBar.changeCheck(0, false);
		parentFragment.getViewManager().setCursorImgLevel(1);
		// The bound of 3 must match the number of handlers added in setContent.
		for (int i = 0; i < 3; i++)
		{
			depositHandlers.get(i).init();
		}
	}

	@Override
	public void changedView()
	{
		if (curDepositHandler != null)
		{
			curDepositHandler.replaceCurrentDepositType();
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData)
	{
		// 将充值相关的事件分发到对应的支付方式处理器
		int idx = -1;
		// Maps each bank-list command to its handler index: third-party to 0, safe bank list to 1,
		// ATM to 2.
		if (cmdID == HTTPConstant.CMD_THIRD_PAY_BANKLIST)
			idx = 0;
		if (cmdID == HTTPConstant.CMD_ATM_BANKLIST)
			idx = 2;
		if(cmdID == HTTPConstant.CMD_SAFEBANKLIST)
			idx = 1;
		if (idx != -1)
		{
			depositHandlers.get(idx).httpEventHandler(cmdID, baseData);
			// The spinner is refilled only when the reply belongs to the mode on screen; other
			// handlers keep their list until changeHandler shows them.
			if (curType == idx && curDepositHandler != null)
			{
				bankAdapter.clear();
				bankAdapter.addAll(curDepositHandler.getBankList());
				bankSpinner.setSelection(0);
			}
		}
		else
		{
			curDepositHandler.httpEventHandler(cmdID, baseData);
		}

	}

	@Override
	public void errorEventHandler(ErrorEvent event)
	{
		super.errorEventHandler(event);
		if (curDepositHandler != null)
		{
			curDepositHandler.errorEventHandler(event);
		}
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event)
	{
		super.appExceptionHandler(event);
		if (curDepositHandler != null)
		{
			curDepositHandler.appExceptionHandler(event);
		}
	}

	void checkBtnEnable()
	{
		// The button needs a nonzero amount and a hidden alert; validata settles the alert
		// visibility before it calls this.
		if (curMoney == 0 || rechargeAlertText.getVisibility() == View.VISIBLE)
		{
			((MoneyManagerFragment) getParentFragment()).setSubmitBtn(false);
		}
		else
		{
			((MoneyManagerFragment) getParentFragment()).setSubmitBtn(true);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (curDepositHandler != null)
		{
			curDepositHandler.destroy();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (curDepositHandler != null)
		{
			curDepositHandler.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (curDepositHandler != null)
		{
			curDepositHandler.reStart();
		}
	}

	private void changeHandler()
	{
		curDepositHandler = depositHandlers.get(curType);
		bankAdapter.clear();
		// Clearing the text makes the watcher run validata with "", which sets curMoney to 0, step
		// 0 and the button disabled before the new handler takes over.
		Log.d("list   ", curDepositHandler.getBankList().toString());
		bankAdapter.addAll(curDepositHandler.getBankList());
		bankSpinner.setSelection(0);
		moneyText.setText("");
		curDepositHandler.changeToCurrentDepositType();
		sub_pan_main_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCheckedChangeStart(int idx)
	{
		// The cursor image is level 1 for the first mode and 0 for the others.
		if (idx == 0)
		{
			parentFragment.getViewManager().setCursorImgLevel(1);
		}
		else
		{
			parentFragment.getViewManager().setCursorImgLevel(0);
		}
		sub_pan_main_content.setVisibility(View.INVISIBLE);
		if (curDepositHandler != null)
		{
			curDepositHandler.replaceCurrentDepositType();
		}
		
		Log.d("idx    ", idx+"");
		// Reads the height of the handler about to be shown; onCheckedChangeEnd passes it to the
		// background animation.
		targetHeight = depositHandlers.get(idx).getCurHeight();
		Log.d("targetHeight    ", targetHeight+"");
		
	}

	@Override
	public void onCheckedChangeEnd(int idx)
	{
		curType = idx;
		Log.d("curType   ", curType+"");
		
		// When the animation finishes it calls back onAnimationEnd, which performs changeHandler.
		MoneyMgrBgAnimateManger.getInstance().showAnimation(targetHeight, this);
	}

	@Override
	protected void textViewlossFocus()
	{
		// Truncates to two decimals. For example, 12.349f becomes "12.349" via Float.toString,
		// then "12.34" with DOWN. The string route avoids the long binary expansion a float would
		// give BigDecimal.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.DOWN);
		String s = df.format(new BigDecimal(Float.toString(curMoney)));
		moneyText.setText(s);
	}

	@Override
	public void submitBtnClick()
	{
		curDepositHandler.submitBtnClick();
	}

	public float getCurMoney()
	{
		return curMoney;
	}

	public BankInfo getCurBank()
	{
		// Returns null when the spinner has no selection.
		return (BankInfo) bankSpinner.getSelectedItem();
	}

	public void setProgressStep(int step)
	{
		progressManager.setStep(step);
	}

	public View getContainer()
	{
		return parentFragment.getViewManager().getContainer();
	}

	public void rechargeOnceAgain()
	{
		bankSpinner.setSelection(0);
		moneyText.setText("");
		curDepositHandler.rechargeOnceAgain();
	}

	@Override
	public void onAnimationEnd()
	{
		changeHandler();
	}

	private class MoneyWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			validata(s);

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

	}

	public void validata(CharSequence s)
	{
		// Picks the limits by bank. ALIPAY, in any case, uses minalipay and maxalipay; other banks
		// use minRecharge and maxRecharge. For example, if minRecharge were 100, entering 50 would
		// show the T10 text followed by 100 and reset the step to 0.
		if (s.toString().equals(""))
		{
			curMoney = 0;
		}
		else
		{
			try
			{
				curMoney = Float.parseFloat(s.toString());
			}
			catch (Exception ex)
			{
				curMoney = 0;
			}
		}
		// Hiding the alert first means the check in the in-range branch sees only this call's
		// result, so a valid amount reaches step 3.
		rechargeAlertText.setVisibility(View.INVISIBLE);
		boolean isTaobao = false;
		if (null != bankSpinner && null != bankSpinner.getSelectedItem() && "ALIPAY".equalsIgnoreCase(((BankInfo) bankSpinner.getSelectedItem()).bankcode)){
			isTaobao = true;
		}
		if (curMoney == 0)
		{
			rechargeAlertText.setVisibility(View.INVISIBLE);
			progressManager.setStep(0);
		}
		else if (isTaobao)
		{
			if (curMoney > curDepositHandler.maxalipay)
			{
				progressManager.setStep(0);
				rechargeAlertText.setVisibility(View.VISIBLE);
				rechargeAlertText.setText(ResourcesUtils.getString(R.string.moneyMgr_T9)+curDepositHandler.maxalipay);
			}
			else if (curMoney < curDepositHandler.minalipay)
			{
				progressManager.setStep(0);
				rechargeAlertText.setVisibility(View.VISIBLE);
				rechargeAlertText.setText(ResourcesUtils.getString(R.string.moneyMgr_T10)+curDepositHandler.minalipay);
			}
		}
		else
		{
			if (curMoney < curDepositHandler.minRecharge)
			{
				rechargeAlertText.setVisibility(View.VISIBLE);
				progressManager.setStep(0);
				rechargeAlertText.setText(ResourcesUtils.getString(R.string.moneyMgr_T10)+curDepositHandler.minRecharge);
			}
			else if (curMoney > curDepositHandler.maxRecharge)
			{
				rechargeAlertText.setVisibility(View.VISIBLE);
				progressManager.setStep(0);
				rechargeAlertText.setText(ResourcesUtils.getString(R.string.moneyMgr_T9)+curDepositHandler.maxRecharge);
			}
			else
			{
				if (rechargeAlertText.getVisibility() != View.VISIBLE)
					progressManager.setStep(3);
			}
		}
		checkBtnEnable();
	}
}
