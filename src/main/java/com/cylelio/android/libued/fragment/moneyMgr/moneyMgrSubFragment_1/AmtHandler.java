/*
 * Drives the quick mobile deposit flow: pick a bank, get a receiving account, show its details
 * with a countdown, then show a result panel. A submit in click state 1 requests a
 * BankAccountData; its reply triggers an AmtDepositData request, and that reply starts a
 * 1200-second wait shown beside the bank card. Panel changes go through showHeightAnimation and
 * finish in onAnimationEnd, which picks the panel from afterWhat. The countdown runs on shared
 * TimeCountUtil ticks and is saved to preferences on pause, destroy or type change, so
 * normalHandle can resume it with the time spent away subtracted.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.AmtBankListData;
import com.cylelio.android.libued.data.AmtDepositData;
import com.cylelio.android.libued.data.BankAccountData;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.fragment.moneyMgr.SettingDataHandle;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.view.ProgressHUD;

import java.util.Calendar;
import java.util.Date;

/** 手机快速入款model */
public class AmtHandler extends BaseDepositHandler
{
	/**
	 * Deposit reply shown on the bank card; normalHandle also rebuilds it from saved preferences
	 * when a wait is restored.
	 */
	private AmtDepositData data;
	private BankCard bankCard; // 银行卡信息
	private CountTimePan countTimePan; // 计时器

	private int afterWhat; // 此值标记 动画结束后切换到哪个面板上，有0：银行卡信息， 1 ： 结果面板

	private int[] heightList = new int[2]; // 此值标记 该面板在切换到另外两个面板上时需要的高度

	/**
	 * In seconds, the unit normalHandle uses when it subtracts elapsed milliseconds divided by
	 * 1000.
	 */
	final int totalWaitTime = 20 * 60; // 等待时间总时间

	public AmtHandler(MoneyMgrSubFragment_1 view)
	{
		super(view);
		bankCard = new BankCard(view.getView().findViewById(R.id.bank_card_info), view);
		countTimePan = bankCard.countTimePan;
		countTimePan.setContent(view.getString(R.string.money_subpan_1_word_9));
		heightList[0] = (int) view.getResources().getDimension(R.dimen.sub_pan_height_1_1);
		heightList[1] = (int) view.getResources().getDimension(R.dimen.sub_pan_height_1_2);
	}

	@Override
	public void init()
	{
		super.init();
	}

	@Override
	protected void normalHandle()
	{
		// 先验证存款金额信息是否存在
		BaseSettingData result = SettingDataHandle.validateDepositeSetting();
		// A null result means the limits were just requested, so a loading status is shown
		// instead.
		if (result != null)
		{
			minRecharge = result.getMindeposit();
			maxRecharge = result.getMaxdeposit();
			minalipay = result.getMinalipay();
			maxalipay = result.getMaxalipay();
		}
		else
		{
			fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
		}
		checkCounting = false;
		TimeNoteVO timeNoteVO = PreferencesUtils.getObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"),
				new TimeNoteVO());
		progressBar.setVisibility(View.VISIBLE);
		// isOver other than 1 means a countdown was saved unfinished.
		if (timeNoteVO.isOver != 1)
		{
			fragment.setProgressStep(3);
			Date now = Calendar.getInstance().getTime();
			// Example: 600 seconds were left when saved and 250 have passed, so 350 remain and the
			// bank card reopens. After 700 seconds the wait counts as over and the result panel
			// opens.
			int gap = (int) ((now.getTime() - timeNoteVO.lastTime) / 1000);
			lastWaitingTime = timeNoteVO.waitingTime;
			data = new AmtDepositData();
			data.setBackData(timeNoteVO.bankCardInfo);
			data.orgBackData = timeNoteVO.bankCardInfo;
			if (gap < lastWaitingTime)
			{
				lastWaitingTime -= gap;
				showHeightAnimation(0);
			}
			else
			{
				showHeightAnimation(1);
			}
		}
		else
		{
			setClickType(1);
			panContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void replaceCurrentDepositType()
	{
		// noteData must run before reset, which clears checkCounting and data.
		noteData();
		reset();
	}

	@Override
	public void pause()
	{
		super.pause();
		noteData();
	}

	@Override
	public void destroy()
	{
		super.destroy();
		// Saved before data is cleared, since noteData reads data.orgBackData.
		noteData();
		bankCard = null;
		countTimePan = null;
		resultPan = null;
		data = null;
	}

	@Override
	protected void reset()
	{
		super.reset();
		// The timer is shared, so it is stopped only when this handler is the one counting.
		if (TimeCountUtil.getInstance().isTimeCounting(this))
		{
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);
		}
		checkCounting = false;
		data = null;
		resultPan.hidePane();
		bankCard.hidePanel();
		panContent.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/** 接收网络传输过来的数据，包括银行卡信息和最终提交表单数据 */
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData)
	{
		super.httpEventHandler(cmdID, baseData);
		// Re-enables the button that submitBtnClick disabled.
		setSubmitBtn(true);
		if (cmdID == HTTPConstant.CMD_BANKACCOUNT)
		{
			AmtDepositData depositData = new AmtDepositData();
			depositData.amount = fragment.getCurMoney();
			depositData.bankaccid = ((com.cylelio.android.libued.data.BankAccountData) baseData).id;
			depositData.bankName = ((BankAccountData) baseData).bankname;
			depositData.bankcode = ((BankAccountData) baseData).bankcode;
			// Second request of the chain, carrying the entered amount and the account from the
			// first reply.
			HTTPClient.getClient().request(depositData);
		}
		else if (cmdID == HTTPConstant.CMD_AMT_DEPOSIT)
		{
			ProgressHUD.showSuccess(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T1), false);
			data = (AmtDepositData) baseData;
			// A fresh deposit always starts the full wait.
			lastWaitingTime = totalWaitTime;
			showHeightAnimation(0);
		}
	}

	@Override
	public void rechargeOnceAgain()
	{
		// A running countdown is marked over in preferences so normalHandle does not restore it.
		if (checkCounting)
		{
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 1;
			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNoteVO);
		}
		setClickType(1);
		reset();
		// 2 matches neither branch in onAnimationEnd, so shrinking back to orgHeight opens no
		// panel.
		afterWhat = 2;
		changeContentHeight(orgHeight);
	}

	private void showBankCard()
	{
		setSubmitBtn(true);
		setClickType(5);
		bankCard.setData(data);
		waitingResult();
	}

	private void waitingResult()
	{
		countTimePan.showWaitingTime((int) lastWaitingTime);
		checkCounting = true;
		timeCounter = 0;
		TimeCountUtil.getInstance().addListener(this);
		TimeCountUtil.getInstance().startCountTime();
	}

	private void showResultPan()
	{
		// Persisting isOver = 1 keeps normalHandle from restoring this wait.
		TimeNoteVO timeNoteVO = new TimeNoteVO();
		timeNoteVO.isOver = 1;
		PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNoteVO);
		setClickType(3);
		setSubmitBtn(true);
		resultPan.showPane();
	}

	// 当实现了定时回调接口时才会触发该事件，
	@Override
	public void onTimeCountCallBackListener()
	{
		if (checkCounting)
		{
			// Each tick removes one from the remaining seconds; at zero the wait ends and the
			// result panel is animated in.
			lastWaitingTime -= 1;
			timeCounter++;
			if (lastWaitingTime <= 0)
			{
				checkCounting = false;
				showHeightAnimation(1);
			}
			else
			{
				countTimePan.showWaitingTime((int) lastWaitingTime);
			}
		}
	}

	// 当设置需要切换的高度时，并没有马上改变数据，而是等待动画执行完毕后再设置
	// 该功能在onAnimationEnd这个回调方法里面设置
	private void showHeightAnimation(int what)
	{
		this.afterWhat = what;
		// The content panel is hidden before the height changes; the next panel appears only in
		// onAnimationEnd.
		panContent.setVisibility(View.GONE);
		if (afterWhat == 0)
		{
			// heightList[1] sizes the panel for the bank card; the result path returns to
			// orgHeight.
			changeContentHeight(heightList[1]);
		}
		else
		{
			bankCard.hidePanel();
			changeContentHeight(orgHeight);
		}
	}

	@Override
	public void onAnimationEnd()
	{
		super.onAnimationEnd();
		if (afterWhat == 0)
		{
			showBankCard();
		}
		if (afterWhat == 1)
		{
			showResultPan();
		}
	}

	/** 重新设置点击事件类型 */
	@Override
	public void setClickType(int clickType)
	{
		super.setClickType(clickType);
		// State 5 is the bank card step, where a click sends the details by SMS, so the button
		// gets its own label.
		if (clickType == 5)
		{
			setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_7));
		}
	}

	/** 当用户点击了 下一步按钮之后，根据当前所需的 */
	@Override
	public void submitBtnClick()
	{
		super.submitBtnClick();
		// Stays disabled until a reply or a later state enables it again.
		setSubmitBtn(false);
		switch (clickType)
		{
		case 1: // 当选择了手机快速入款时，需先向后台发送当前选择的银行卡信息
			try
			{
				BankAccountData bankAccountData = new BankAccountData(); // 发送当前选择的入款信息
				bankAccountData.banktype = fragment.getCurBank().banktype;
				HTTPClient.getClient().request(bankAccountData);
				ProgressHUD.showStatus(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T2), false);
			}
			catch (Exception e)
			{
				ProgressHUD.showSuccess(fragment.getActivity(), ResourcesUtils.getString(R.string.commit_fail), true);
			}
			break;
		case 3: // 点击重试时
			fragment.rechargeOnceAgain();
			break;
		case 5:
			sendMsg();
			break;
		}
	}

	// 发送信息
	private void sendMsg()
	{
		int type = UedApp.getInstance().getSimCardStatus();
		// The SMS goes to the logged-in user's own mobile number and needs a usable SIM card;
		// otherwise only a toast is shown.
		if (type == AppConstant.SIM_CARD_STATUS_GOOD)
		{
			String depositMessage = fragment.getString(R.string.money_subpan_1_word_8, data.bankName, data.bankaccname, data.bankno,
					data.amount, data.bankaddress);
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(UedApp.getInstance().userInfo.getUserData().getMobile(), null, depositMessage, null, null);
			Toast.makeText(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T3), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T4), Toast.LENGTH_SHORT).show();
		}
	}

	private void noteData() // 记录当前等待状态，以便再次进入时恢复剩余等待时间
	{
		// Only an active countdown is saved. The timestamp lets normalHandle subtract the time
		// spent away.
		if (checkCounting)
		{
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 0;
			Date now = Calendar.getInstance().getTime();
			timeNoteVO.lastTime = now.getTime();
			timeNoteVO.waitingTime = (int) lastWaitingTime;
			timeNoteVO.bankCardInfo = data.orgBackData;
			Log.d("timeNoteVO.bankCardInfo  ", data.orgBackData);
			timeNoteVO.url = url;
			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNoteVO);
		}
	}

	@Override
	protected void requestBankList()
	{
		// 判断是否有绑定手机
		if (UedApp.getInstance().userInfo.getUserData().isIsmobile())
		{
			HTTPClient.getClient().request(new AmtBankListData());
		}

	}

}
