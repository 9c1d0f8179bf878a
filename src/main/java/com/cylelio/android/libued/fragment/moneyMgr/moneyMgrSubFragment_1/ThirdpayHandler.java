package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.ThirdPayBanklistData;
import com.cylelio.android.libued.data.ThirdPayInfoData;
import com.cylelio.android.libued.fragment.moneyMgr.SettingDataHandle;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.Calendar;

/**
 * Drives the third-party deposit flow: a 3-tick countdown opens the payment page, then the server
 * is polled until the latest deposit id changes or the wait runs out. Wait state is saved per
 * login so it can resume after the screen is left.
 */
public class ThirdpayHandler extends BaseDepositHandler {

	/**
	 * Third-party payment specific state
	 */
	private int lastOrderID;
	private int lastCheck; // 1 means this is the final check after the waiting time has run out
	/**
	 * Counted in timer ticks, so 1200 ticks at one per second is 20 minutes.
	 */
	final int totalWaitTime = 1200; // total waiting time in seconds
	final int interval = 5; // how often (in seconds) the server is asked about the order
	private CountTimePan countTimePan;

	public ThirdpayHandler(MoneyMgrSubFragment_1 fragment) {
		super(fragment);

		countTimePan = new CountTimePan(fragment.getView().findViewById(
				R.id.waiting_content_third), fragment);
		countTimePan
				.setContent(fragment.getString(R.string.money_subpan_1_word_9));

		handlerType = 1;
	}

	@Override
	public void init() {
		super.init();
	}

	protected void normalHandle() {

		BaseSettingData setting = SettingDataHandle.validateThirdSetting();
		if(setting != null){
			minRecharge = setting.getMinthirdpay(); // minimum recharge
			maxRecharge = setting.getMaxthirdpay(); // maximum recharge
		}else{
			fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
		}


		gooutCounting = false;
		checkCounting = false;
		lastCheck = 0;
		url = "";
		lastOrderID = -1;
		setClickType(1);
		progressBar.setVisibility(View.VISIBLE);

		TimeNoteVO timeNoteVO = PreferencesUtils.getObject(UedApp
				.getInstance().getKeyAfterLogin("thirdpay_waiting_time"),
				new TimeNoteVO());
		if (timeNoteVO.isOver != 1) { // the previous wait was interrupted
			int gap = (int) ((Calendar.getInstance().getTime()
					.getTime() - // seconds since the last saved check
					timeNoteVO.lastTime) / 1000);
			lastWaitingTime = timeNoteVO.waitingTime; // remaining wait at that time
			lastOrderID = timeNoteVO.lastThirdpayOrderNum;
			url = timeNoteVO.url;

			// Resume only if time remains, e.g. 600 s saved and 200 s elapsed resumes with 400 s;
			// otherwise the wait is over.
			if (gap < lastWaitingTime) {
				fragment.setProgressStep(3);
				lastWaitingTime -= gap; // resume with the remaining waiting time
				waitingResult();
			} else if (lastOrderID == -1) {
				showResultPan(0, "0", ResourcesUtils.getString(R.string.moneyMgr_T15));
			} else {
				// Out of time but a baseline exists: one last poll decides, and httpEventHandler
				// shows failure if the id is unchanged.
				lastCheck = 1;
				requestThirdPayInfo();
			}
		} else {
			panContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void replaceCurrentDepositType() {
		noteData();
		reset();

	}


	@Override
	public void pause() {
		super.pause();
		noteData();
	}

	@Override
	public void destroy() {
		super.destroy();
		noteData();
		countTimePan = null;
		resultPan = null;
	}

	@Override
	public void rechargeOnceAgain() {
		// Marks the saved wait finished so it is not resumed on the next visit.
		if (checkCounting) { // end the current wait
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 1;
			PreferencesUtils.putObject(UedApp.getInstance()
					.getKeyAfterLogin("thirdpay_waiting_time"),
					timeNoteVO);
		}
		setClickType(1);
		reset();
	}

	protected void reset() {
		super.reset();

		// Stop before removing; removing the last listener would stop the timer anyway.
		if (TimeCountUtil.getInstance().isTimeCounting(this)) {
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);
		}

		gooutCounting = false;
		checkCounting = false;
		url = "";
		countTimePan.hide();
		resultPan.hidePane();
		panContent.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Saved only while polling, with a timestamp, so normalHandle can subtract the seconds spent
	 * away.
	 */
	private void noteData() {
		if (checkCounting) {
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 0;
			timeNoteVO.lastTime = Calendar.getInstance().getTime()
					.getTime(); // current time
			timeNoteVO.waitingTime = (int) lastWaitingTime;
			timeNoteVO.lastThirdpayOrderNum = lastOrderID;
			timeNoteVO.url = url;
			PreferencesUtils.putObject(UedApp.getInstance()
					.getKeyAfterLogin("thirdpay_waiting_time"),
					timeNoteVO);
		}
	}

	private void waitingResult() {

		panContent.setVisibility(View.GONE);
		countTimePan.showWaitingTime((int) lastWaitingTime);
		setSubmitBtn(true);
		checkCounting = true;
		timeCounter = 0; // start counting from zero
		TimeCountUtil.getInstance().addListener(this);
		TimeCountUtil.getInstance().startCountTime();
	}

	@Override
	public void onTimeCountCallBackListener() {
		if (checkCounting) {
			lastWaitingTime--;
			if (lastWaitingTime <= 0) { // waiting time is over
			    showResultPan(0, "0",  ResourcesUtils.getString(R.string.moneyMgr_T15));
			} else { // keep waiting
				countTimePan.showWaitingTime((int) lastWaitingTime);
				// timeCounter starts at 0, so the first poll is on the first tick and then every 5
				// ticks (ticks 0, 5, 10 …).
				if (timeCounter % interval == 0) { // ask whether the order has succeeded
					requestThirdPayInfo();
				}
			}
			timeCounter++;
		}

		if (gooutCounting) {
			gooutCounter++;
			// gooutCounter starts at 0 with the label showing 3; ticks 1 and 2 show 2 and 1, and
			// tick 3 opens the page.
			if (gooutCounter < 3) {
			   setSubmitBtn(true,fragment.getString(R.string.money_subpan_1_word_6, (3 - gooutCounter)));
			} else {
				gooutCounting = false;
				setSubmitBtn(true);
				setClickType(1);
				// lastOrderID is reset before the request so its response becomes the new baseline.
				if (!checkCounting) {
					lastWaitingTime = totalWaitTime; // initialise the waiting time
					lastOrderID = -1;
					requestThirdPayInfo();
					waitingResult();
				}

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// A restored url is reused; otherwise the page url is built from the current
				// settings, member, amount and bank.
				if ("".equals(url)) {
					url = fragment.getString(
							R.string.money_subpan_1_submit_url, UedApp
							.getInstance().getUserSetting()
							.getThirdpayurl(),
							UedApp.getInstance().userInfo
							.getMeneberName(),
							fragment.getCurMoney() + "",
							fragment.getCurBank().bankcode);
				}
				intent.setData(Uri.parse(url));
				fragment.getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);
		setSubmitBtn(true);
		if (cmdID == HTTPConstant.CMD_THIRD_PAY_INFO) {
			Log.d("lastOderID   ", lastOrderID + "");
			// The first response sets the baseline id; any later different id is taken as a new,
			// successful deposit.
			if (lastOrderID == -1) { // first response: remember the current deposit id
				lastOrderID = ((ThirdPayInfoData) baseData).depositid;
			} else if (lastOrderID != ((ThirdPayInfoData) baseData).depositid) {
				fragment.setProgressStep(4);
				showResultPan(1, "0", "");
				callbackIfLoginFromOther();
			} else if (lastCheck == 1) { // id unchanged on the final check: payment did not succeed
				lastCheck = 0;
				showResultPan(0, "0",  ResourcesUtils.getString(R.string.moneyMgr_T15));
			}
		}
	}

	private void showResultPan(int type, String orderNo, String reasonStr) {
		if (checkCounting) {
			checkCounting = false;
			countTimePan.hide();
		}
		if (gooutCounting) {
			gooutCounting = false;
		}

		// Marks the wait finished so a later normalHandle shows the form instead of resuming.
		TimeNoteVO timeNoteVO = new TimeNoteVO();
		timeNoteVO.isOver = 1;
		PreferencesUtils.putObject(UedApp.getInstance()
				.getKeyAfterLogin("thirdpay_waiting_time"),
				timeNoteVO);
		panContent.setVisibility(View.GONE);
		resultPan.showPane(type, orderNo,reasonStr);
		setSubmitBtn(true);
		setClickType(3); // success or failure: the button now starts a new order
	}

	private void requestThirdPayInfo() {
		ThirdPayInfoData infoData = new ThirdPayInfoData();
		HTTPClient.getClient().request(infoData);
	}

	@Override
	protected void requestBankList() {
		HTTPClient.getClient().request(new ThirdPayBanklistData());
	}

	@Override
	public void submitBtnClick() {
		super.submitBtnClick();
		setSubmitBtn(false);
		switch (clickType) {
		case 1: // go to the recharge page
			gooutCounter = 0;
			gooutCounting = true;
			setSubmitBtn(false);
			setSubmitBtn(true, fragment.getString(
					R.string.money_subpan_1_word_6, 3));
			TimeCountUtil.getInstance().addListener(this);
			TimeCountUtil.getInstance().startCountTime();
			break;
		case 3: // try again: back to the recharge form
			fragment.rechargeOnceAgain();
			break;
		}
	}
}
