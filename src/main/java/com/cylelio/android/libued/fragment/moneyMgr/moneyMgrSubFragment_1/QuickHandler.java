/*
 * Drives the quick-deposit flow of a deposit sub-panel. A submit click sends a deposit request;
 * the reply expands the panel to show the bank card and starts a wait during which the deposit
 * status is polled. A final status or a timeout collapses the panel into a result pane. The shared
 * TimeCountUtil ticker feeds onTimeCountCallBackListener, which serves both the status wait
 * (checkCounting) and a short countdown before a banking app opens (gooutCounting).
 * showHeightAnimation records in afterWhat what to show when the height animation ends, and
 * onAnimationEnd acts on it. A running wait is saved to preferences on pause, destroy or type
 * switch, and normalHandle resumes it minus the time spent away.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.PayIntroduceActivity_;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.DepositData;
import com.cylelio.android.libued.data.DepositstatusData;
import com.cylelio.android.libued.data.SafeBankListData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.moneyMgr.SettingDataHandle;
import com.cylelio.android.libued.util.PackageUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.view.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickHandler extends BaseDepositHandler{
	private BankCard bankCard;
	private CountTimePan countTimePan;
	private DepositData data;
	/**
	 * The wait is counted in timer ticks, and normalHandle subtracts elapsed seconds from it, so
	 * the code treats one tick as one second: 1200 gives a 20-minute wait.
	 */
	final int totalWaitTime = 1200;
	/**
	 * The status is polled every interval ticks of the wait; with 5, requests go out at ticks 5,
	 * 10, 15 and so on.
	 */
	final int interval = 5;
	/**
	 * Step to run when the height animation ends: 2 shows the bank card and 3 shows the result
	 * pane; any other value does nothing in onAnimationEnd.
	 */
	private int afterWhat;

	/**
	 * Reason text and result type (0 failure, 1 success) are handed to the result pane once the
	 * step-3 animation ends.
	 */
	private String remark;
	private int flag;
	/**
	 * Index 1 is the expanded height used for the bank-card step; the result step returns to
	 * orgHeight instead.
	 */
	private int[] heightList = new int[2];
	/**
	 * Set to 1 when a resumed wait had already run out, so the next status reply that is neither
	 * failure nor success ends as a timeout.
	 */
	private int lastCheck;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Maps a quick-deposit bank code to a string array that gotoApp reads as package name,
	 * activity class, title and fallback URL, in that order.
	 */
	private HashMap<String,String[]> bankApkMap;
	public QuickHandler(final MoneyMgrSubFragment_1 fragment){
		super(fragment);
		bankCard = new BankCard(fragment.getView().findViewById(R.id.bank_card_info), fragment);
		countTimePan = bankCard.countTimePan;
		heightList[0] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1_1);
		heightList[1] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1_2);
		
		bankApkMap = new HashMap<String, String[]>(5);
		bankApkMap.put("ICBC",fragment.getResources().getStringArray(R.array.ICBC));
		bankApkMap.put("CMBC",fragment.getResources().getStringArray(R.array.CMBC));
		bankApkMap.put("CMSB", fragment.getResources().getStringArray(R.array.CMSB));
		bankApkMap.put("BOC", fragment.getResources().getStringArray(R.array.BOC));

		bankApkMap.put("PINGANBANK",fragment.getResources().getStringArray(R.array.PINGANBANK));
		bankApkMap.put("ALIPAY", fragment.getResources().getStringArray(R.array.ALIPAY));

		
		TextView txtview = (TextView)fragment.getView().findViewById(R.id.bank_card_info).findViewById(R.id.txt_gotoPayIntroduceActivity);
		txtview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity();
			}
		});
	}
	void showActivity(){
		// The selected quick-deposit bank code goes in as the "type" extra, so data must already
		// be set by a deposit reply or a resumed wait.
		Intent intent = new Intent(fragment.getActivity(), PayIntroduceActivity_.class);
		intent.putExtra("type",data.quickDepositBankCode);
		fragment.startActivity(intent);
	}
	public void init(){
		super.init();
	}
	
	@Override
	protected void normalHandle() {

		// When settings validation returns null, the limits keep their previous values and a
		// loading status is shown.
		BaseSettingData baseSettingData = SettingDataHandle.validateDepositeSetting();
		if (baseSettingData != null) {

			minRecharge = baseSettingData.getMindeposit();
			maxRecharge = baseSettingData.getMaxdeposit();

			minalipay = baseSettingData.getMinalipay();
			maxalipay = baseSettingData.getMaxalipay();
		} else {
			fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
		}
		gooutCounting = false;
		checkCounting = false;
		lastCheck = 0;
		
		url = "";
		data = null;
		
		// Reads the wait saved by noteData; showResultPan and rechargeOnceAgain overwrite it with
		// isOver = 1 to mark it finished.
		TimeNoteVO timeNoteVO = PreferencesUtils.getObject(UedApp.getInstance().getKeyAfterLogin("quick_waiting_time"), new TimeNoteVO());
		
		progressBar.setVisibility(View.VISIBLE);
		if (timeNoteVO.isOver != 1){
			// Example: a wait saved with 600 left and reopened 100 seconds later gives a gap of
			// 100, so the wait resumes at 500 ticks.
			int gap = (int) ((Calendar.getInstance().getTime().getTime()-timeNoteVO.lastTime)/1000); // 上次等待到现在经历的时间
			lastWaitingTime = timeNoteVO.waitingTime;
			url = timeNoteVO.url;
			// Rebuilds the deposit from the saved raw bank-card data, so the card panel and the
			// status polls work as they do after a fresh reply.
			data = new DepositData();
			data.setBackData(timeNoteVO.bankCardInfo);
			data.orgBackData = timeNoteVO.bankCardInfo;
			data.amount = data.depositamount.floatValue();
			data.quickDepositBankCode = timeNoteVO.quickDepositBankCode;
			if (gap < lastWaitingTime){
				fragment.setProgressStep(3);
				setClickType(4);
				lastWaitingTime = lastWaitingTime-gap;
				// Goes through the same step-2 animation as a new deposit, so onAnimationEnd shows
				// the card and restarts the countdown.
				this.showHeightAnimation(2);
			}else{				
				// The wait ran out while away, so a single status request decides the outcome;
				// lastCheck turns a still-pending reply into a timeout.
				lastCheck = 1;
				requestQuickDepositStatus();
			}			
		}else{
			setClickType(1);
			panContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void replaceCurrentDepositType() {
		// Saves first because reset clears checkCounting and data, which noteData reads.
		this.noteData();
		reset();
	}
	
	@Override
	public void pause() {
		super.pause();
		this.noteData();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Saves before the references below are nulled, since noteData reads data.
		this.noteData();
		bankCard = null;
		countTimePan = null;
		resultPan = null;
		data = null;
	}

	@Override
	public void rechargeOnceAgain() {
		// The saved wait is marked over only if one was running. Otherwise a later normalHandle
		// would resume it.
		if (checkCounting){
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 1;
			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("quick_waiting_time"), timeNoteVO);
		}
		reset();
		setClickType(1);
		// A value of 4 makes onAnimationEnd do nothing after the panel collapses back to
		// orgHeight.
		afterWhat = 4;
		this.changeContentHeight(orgHeight);
	}

	private void showBankCard(){
		setSubmitBtn(true);
		// Click type 4 makes the next submit start the countdown into the bank app.
		setClickType(4);
		if (data!= null && !"".equals(data.quickDepositBankCode)){
			// bankcode defaults to CMSB and changes only for ALIPAY; the title is chosen by
			// quickDepositBankCode, not by bankcode.
			data.bankcode="CMSB";
			if (data.quickDepositBankCode.equals("CMSB")){
				bankCard.setTitle(fragment.getString(R.string.bank_card_info_word_8));
			}else if(data.quickDepositBankCode.equalsIgnoreCase("ALIPAY")){
				bankCard.setTitle(ResourcesUtils.getString(R.string.moneyMgr_T11));
				data.bankcode="ALIPAY";
			}else{
				bankCard.setTitle(ResourcesUtils.getString(R.string.moneyMgr_T12)+"<font color=#1185EC>"+ResourcesUtils.getString(R.string.moneyMgr_T13)+"</font>"+ResourcesUtils.getString(R.string.moneyMgr_T14));
			}
			bankCard.setData(data);
			waitingResult();
		}
	}

	private void waitingResult(){
		// lastWaitingTime is totalWaitTime for a new deposit or the remainder of a resumed one.
		countTimePan.showWaitingTime((int)lastWaitingTime);
		countTimePan.setContent(fragment.getString(R.string.money_subpan_1_word_10));
		checkCounting = true;
		
		// timeCounter restarts at 0 so polls fall on every interval-th tick of this wait.
		timeCounter = 0;
		TimeCountUtil.getInstance().addListener(this);
		TimeCountUtil.getInstance().startCountTime();
	}
	
	
	private void showResultPan(int type,String orderNo, String reasonStr){
		// Marks the saved wait finished before showing the outcome, so normalHandle will not
		// resume it.
		TimeNoteVO timeNoteVO = new TimeNoteVO();
		timeNoteVO.isOver = 1;
		PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("quick_waiting_time"), timeNoteVO);
		resultPan.showPane(type,orderNo, reasonStr);
	}
	
	@Override
	public void onTimeCountCallBackListener() {
		if (checkCounting){
			
			// Each tick removes one second. At zero the result is a timeout failure; otherwise the
			// display updates and every interval-th tick polls the status.
			lastWaitingTime--;
			timeCounter++;
			if (lastWaitingTime<=0){
				remark = ResourcesUtils.getString(R.string.moneyMgr_T15);
				flag = 0;
				showHeightAnimation(3);
			}else{
				countTimePan.showWaitingTime((int)lastWaitingTime);
				if (timeCounter%interval==0){
					requestQuickDepositStatus();
				}
			}
		}
		
		// Countdown before leaving for the bank app: the label shows 2, then 1, and the app opens
		// on the third tick.
		if (gooutCounting){
			gooutCounter++;
			if (gooutCounter<3){
				setSubmitBtn(true,fragment.getString(R.string.money_subpan_1_word_5, 3-gooutCounter));
			}else{
				gooutCounting = false;
				setSubmitBtn(true);
				setClickType(4);
				gotoApp();
			}
		}
	}

	private void showHeightAnimation(int what){
		panContent.setVisibility(View.GONE);
		afterWhat = what;
		// Step 2 only expands the panel. Step 3 also stops both counters and hides the card before
		// collapsing to orgHeight.
		int height = heightList[1];
		if(afterWhat==3){
			checkCounting = false;
			gooutCounting = false;
			bankCard.hidePanel();
			setSubmitBtn(true);
			setClickType(3);
			height = orgHeight;
		}
		changeContentHeight(height);
	}
	
	@Override
	public void onAnimationEnd(){
		super.onAnimationEnd();
		if (afterWhat == 2){
			showBankCard();
		}else if(afterWhat==3){
			try {
				// The transaction id from the deposit reply is shown as the order number.
				showResultPan(flag,data.transactionid,remark);
			} catch (Exception e) {
			}
		}		
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);
		// 10006: quick deposit request
		if (cmdID == HTTPConstant.CMD_DEPOSIT){
			setSubmitBtn(true);
			// Deposit accepted: the reply becomes data, the wait restarts at totalWaitTime and the
			// panel expands toward the bank card.
			data = (DepositData)baseData;
			lastWaitingTime = totalWaitTime;
			showHeightAnimation(2);
			// The intro screen opens at most once per 12 hours. If no time is stored, it opens and
			// the current time is stored. Example: a stored time 13 hours old gives result 13, so
			// the intro opens and the time is refreshed; 5 hours gives 5, so only a success
			// message shows.
			String OpenTopupTime =  PreferencesUtils.getString("");
			String nowtime = dateFormat.format(new Date());
			long result = 0;
			if (OpenTopupTime != null) {
				try {
					result = (dateFormat.parse(nowtime).getTime() - dateFormat.parse(OpenTopupTime).getTime()) / (1000 * 60 * 60);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (OpenTopupTime == null) {
				PreferencesUtils.putString("",nowtime);
				showActivity();
			} else if (OpenTopupTime != null && result >= 12) {
				PreferencesUtils.putString("", nowtime);
				showActivity();
			} else {
				ProgressHUD.showSuccess(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T1), true);
			}
		// 10017: quick deposit status query
		}else if(cmdID== HTTPConstant.CMD_DEPOSIT_STATUS){
			// Status 3 ends as failure with the server's remark and status 4 as success; any other
			// code keeps waiting unless lastCheck is set.
			int status = ((DepositstatusData)baseData).status;
			Log.d("status   ",status+"");
			if (status == 3){
				flag = 0;
				remark = ((DepositstatusData)baseData).remark;
				showHeightAnimation(3);
			}else if(status == 4){
				flag = 1;
				remark = "";
				fragment.setProgressStep(4);
				showHeightAnimation(3);
				callbackIfLoginFromOther();
			}else if(lastCheck == 1){
				remark = ResourcesUtils.getString(R.string.moneyMgr_T15);
				flag = 0;
				showHeightAnimation(3);
			}
			// lastCheck applies to one reply only.
			lastCheck = 0;
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		setSubmitBtn(true);
	}
	
	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		super.appExceptionHandler(event);
		// Only a failed deposit request re-enables the button here; exceptions from status polls
		// leave it as it is.
		if (event.cmdID == HTTPConstant.CMD_DEPOSIT){
			setSubmitBtn(true);
		}
	}
	
	@Override
	protected void reset() {
		super.reset();
		// Stops and unregisters from the shared ticker only when isTimeCounting reports this
		// handler as counting.
		if (TimeCountUtil.getInstance().isTimeCounting(this)){
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);
		}
		gooutCounting = false;
		checkCounting = false;
		data = null;
		resultPan.hidePane();
		bankCard.hidePanel();
		panContent.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void noteData(){
		// Only a running wait is saved. lastTime lets normalHandle subtract the time spent away.
		if (checkCounting){
			TimeNoteVO timeNoteVO = new TimeNoteVO();
			timeNoteVO.isOver = 0;
			timeNoteVO.lastTime = Calendar.getInstance().getTime().getTime();
			timeNoteVO.waitingTime = (int) lastWaitingTime;
			timeNoteVO.bankCardInfo = data.orgBackData;
			timeNoteVO.quickDepositBankCode = data.quickDepositBankCode;
			timeNoteVO.url = url;
			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("quick_waiting_time"), timeNoteVO);
		}
	}
	
	
	/**
	 * 点击充值按钮
	 */
	@Override
	public void submitBtnClick() {
		super.submitBtnClick();
		setSubmitBtn(false);
		switch (clickType) {
		case 1:
			// Builds the request from the amount and bank chosen in the fragment, and ALIPAY gets
			// mode 1. The reply arrives in httpEventHandler as CMD_DEPOSIT.
			DepositData depositData = new DepositData();
			depositData.amount=(fragment.getCurMoney());
			depositData.banktype=(fragment.getCurBank().banktype);
			depositData.quickDepositBankCode=(fragment.getCurBank().bankcode);
			if(depositData.quickDepositBankCode.equalsIgnoreCase("ALIPAY")){
				depositData.mode=1;
			}
			setSubmitBtn(false);
			HTTPClient.getClient().request(depositData);
			ProgressHUD.showStatus(fragment.getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T2), false);
			break;
		case 3:
			
			// Click type 3 is set when the result is shown, so the button restarts the deposit
			// through the fragment.
			fragment.rechargeOnceAgain();
			
			break;
		case 4:
			// Starts the three-tick countdown that onTimeCountCallBackListener runs through
			// gooutCounting.
			gooutCounter = 0;
			gooutCounting = true;
			setSubmitBtn(false);
			setSubmitBtn(true,fragment.getString(R.string.money_subpan_1_word_5, 3));
			
			TimeCountUtil.getInstance().addListener(this);
			TimeCountUtil.getInstance().startCountTime();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳到网银Apk
	 */
	private void gotoApp(){
		
		String bankCode = data.quickDepositBankCode;
		// The bank code must be a key of bankApkMap with at least four entries.
		String[] strArr = bankApkMap.get(bankCode);
		openAppOrGotoDownload(strArr[0], strArr[1], strArr[2], strArr[3]);
	}
	
	private void requestQuickDepositStatus(){
		DepositstatusData baseData =  new DepositstatusData();
		// Polls by the deposit id from the deposit reply; answers come back as CMD_DEPOSIT_STATUS.
		baseData.tranid=data.depositid;
		HTTPClient.getClient().request(baseData);
	}

	public void setClickType(int type) {
		super.setClickType(type);
		if(type==4){
			setSubmitBtn(true,ResourcesUtils.getString(R.string.moneyMgr_T16));
		}
	}

	@Override
	protected void requestBankList() {
		SafeBankListData data = new SafeBankListData();
		HTTPClient.getClient().request(data);
	}
	
	public ArrayList<BankInfo> getBankList2(){
		// Parsed once from the bank-list JSON string resource and cached in bankList. On a parse
		// error, the entries read so far are kept and returned.
		if(bankList ==null){
			String jisuBankList = ResourcesUtils.getString(R.string.jisu_bank_list);
			bankList = new ArrayList<>();
			try {
				JSONArray array = new JSONObject(jisuBankList).getJSONArray("banklist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject tmpObj = array.getJSONObject(i);
					BankInfo bankInfo = new BankInfo();
					bankInfo.bankcode = tmpObj.getString("bankcode");
					bankInfo.bankname = tmpObj.getString("bankname");
					bankInfo.banktype = tmpObj.getInt("banktype");
					bankList.add(bankInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bankList;
	}
	
	public void openAppOrGotoDownload(String packagename,String appPath,String urlTitle,String url){
		try{
			PackageUtils.getAllApps(fragment.getActivity());
			// Launches the bank app by explicit component. If starting it throws, for example
			// because no such activity exists, the fallback URL opens with a VIEW intent.
			ComponentName componentName = new ComponentName(packagename, appPath);
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.startActivity(intent);
		}catch(Exception e){
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
				fragment.getActivity().startActivity(viewIntent);
		}		
	}
}
