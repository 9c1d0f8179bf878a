/*
 * Runs a withdrawal form in four steps: the user types an amount, picks a bank card from a
 * spinner, confirms in a dialog, and the fragment then polls the withdrawal status until it
 * succeeds or fails. The amount is parsed into curMoney on every keystroke and checked against the
 * withdrawal limits and the main wallet. The result of each check is recorded only in the alert
 * text's visibility, which the submit button logic reads back. clickType decides what the parent's
 * shared submit button does: 1 validates and submits, 2 opens phone binding, and 3 resets the form
 * after a withdrawal. A successful withdrawal response stores tranid and starts a one-second
 * timer, and stopCheckStatus cancels it on a final status, on an error or on destroy.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.AddMgrBankCardActivity_;
import com.cylelio.android.libued.adapter.BankListAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.MemberBankInfo;
import com.cylelio.android.libued.data.MemberBanklistData;
import com.cylelio.android.libued.data.SettingWithdrawalsData;
import com.cylelio.android.libued.data.WithDrawalData;
import com.cylelio.android.libued.data.WithdrawalStatusData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.ConfirmFragmentV4;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.NoBindPhone;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.RechargeResultPan;
import com.cylelio.android.libued.util.ConfirmBuilderV4;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;
import com.cylelio.android.libued.view.ProgressHUD;
import com.cylelio.android.libued.view.ProgressManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EFragment(resName = "money_subpannel_2")
public class MoneyMgrSubFragment_2 extends BaseMoneyMgrFragment implements
		AdapterView.OnItemSelectedListener, ISetSubmitBtn {
	/**
	 * Kept in fields so that the dialog callback in promptUser can dismiss the dialog it belongs
	 * to.
	 */
	ConfirmBuilderV4 confirmBuilder;
	ConfirmFragmentV4 confirm;
	/**
	 * Number of steps handed to ProgressManager; the code calls setStep with values from 0 to 4.
	 */
	final int totalStep = 4;
	private BankListAdapter adapter;
	private EditText takeCashView;
	/**
	 * Holds the last parsed amount, which is 0 when the field is empty or unparsable; both
	 * validation and the request read it.
	 */
	private float curMoney;
	private Spinner bankSpinner;
	/**
	 * Position in the adapter of the chosen card, read by submitBtnClickReal; reset puts it back
	 * to 0.
	 */
	private int curBank;
	private View bankChooseTab;
	private NoBindPhone noBindPhone;
	private TextView alertText, alertText2;
	/**
	 * Withdrawal id returned by CMD_WITHDRAWAL and sent with every status poll.
	 */
	private int tranid;
	/**
	 * Counted in ticks of the one-second polling timer, so 5 means a request every 5 seconds.
	 */
	final int interval = 5;
	private Subscription subscription;
	private ProgressManager progressManager;
	private int clickType;
	private TextView waiting_pan;
	private RechargeResultPan resultPan;
	private float minwithdrawal;
	private float maxwithdrawal;
	private Button mgrBankBtn;

	public MoneyMgrSubFragment_2() {
		super();
		// Command IDs whose responses and errors httpEventHandler and errorEventHandler branch on.
		interestEventList = new int[] { HTTPConstant.CMD_MEMBERBANKLIST, HTTPConstant.CMD_WITHDRAWAL, HTTPConstant.CMD_WITHDRAWALSTATUS, HTTPConstant.CMD_SETTING_WITHDRAWALS };
	}

	@Override
	protected void onLayoutChanged() {

		// Order matters: afterChangeView uses progressManager, bankChooseTab, resultPan and
		// noBindPhone, so the progress bar and the views must be built first.
		setProgressBar();
		setContent();
		afterChangeView();
		// The cached setting may be null; the limits then keep their current values until a
		// CMD_SETTING_WITHDRAWALS response sets them.
		BaseSettingData setting = SettingDataHandle
				.validateWithdrawalSetting();
		if (setting != null) {
			minwithdrawal = setting.getMinwithdrawal();
			maxwithdrawal = setting.getMaxwithdrawal();
		}

		setNeedToCancelFocusTextView(takeCashView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == mgrBankBtn) {
			Intent intent = new Intent(mContext, AddMgrBankCardActivity_.class);
			mContext.startActivity(intent);
		}
	}

	private class Watcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Checks run in order, and the first match sets the alert: zero, below the minimum,
			// above the wallet, above the maximum. For example, with min 10, max 1000 and a wallet
			// of 500, typing 5 gives the minimum message, 600 and 1200 both give the wallet
			// message, and 300 hides the alert.
			if (s.toString().equals("")) {
				curMoney = 0;
			} else {
				try {
					curMoney =Float.parseFloat (s.toString() );
				} catch (Exception e) {
					curMoney = 0;
				}
			}

			if (curMoney == 0) {
				alertText.setVisibility(View.VISIBLE);
				// A zero amount shows the main wallet balance in green HTML rather than an error,
				// but the visible alert still keeps submit disabled.
				String str = "<font color='#41bc85'>"
						+ getString(
								R.string.money_subpan_2_word_27,
								UedApp.getInstance().userInfo.getWallet(
										"main")) + "</font>";
				alertText.setText(Html.fromHtml(str));
				checkBtnEnable();
			} else if (curMoney < minwithdrawal) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(ResourcesUtils.getString(R.string.MineyMgr_T6)
						+ minwithdrawal);
				checkBtnEnable();
			} else if (curMoney > UedApp.getInstance().userInfo
					.getWallet("main")) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(ResourcesUtils.getString(R.string.MineyMgr_T7)
						);
				checkBtnEnable();
			} else if (curMoney > maxwithdrawal) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(ResourcesUtils.getString(R.string.MineyMgr_T8)
						+ maxwithdrawal);
				checkBtnEnable();
			} else {
				// INVISIBLE rather than GONE, because submitBtnClick goes ahead only on exactly
				// View.INVISIBLE.
				alertText.setVisibility(View.INVISIBLE);
				checkBtnEnable();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void setContent() {
		takeCashView = (EditText) mView.findViewById(R.id.take_cash_money);
		takeCashView.addTextChangedListener(new Watcher());
		mgrBankBtn= (Button) mView.findViewById(R.id.mgrBankBtn);
		mgrBankBtn.setOnClickListener(this);

		bankSpinner = (Spinner) mView.findViewById(R.id.bank_type_choose_2);
		ArrayList<MemberBankInfo> list = new ArrayList<MemberBankInfo>();
		adapter = new BankListAdapter(mContext, list);
		adapter.showBankNum = true;
		bankSpinner.setAdapter(adapter);
		bankSpinner.setOnItemSelectedListener(this);
		bankChooseTab = mView.findViewById(R.id.tab_1);
		bankChooseTab.setOnClickListener(this);
		waiting_pan = (TextView) mView.findViewById(R.id.waiting_text);

		alertText = (TextView) mView.findViewById(R.id.take_cash_alert_text);
		alertText2 = (TextView) mView.findViewById(R.id.chose_bank_alert_text);

		noBindPhone = new NoBindPhone(mView.findViewById(R.id.no_bind_phone_tips),
				this);

		resultPan = new RechargeResultPan(mView.findViewById(R.id.result_pane),
				this, ResourcesUtils.getString(R.string.MineyMgr_T3),
				ResourcesUtils.getString(R.string.MineyMgr_T4));

	}

	private void handleWaitingPanAnimation(boolean show) {
		Drawable[] drawables = waiting_pan.getCompoundDrawables();

		if (drawables != null && drawables.length > 0
				&& drawables[0] instanceof AnimationDrawable) {
			if (show) {
				waiting_pan.setVisibility(View.VISIBLE);
				((AnimationDrawable) drawables[0]).start();
			} else {
				waiting_pan.setVisibility(View.GONE);
				((AnimationDrawable) drawables[0]).stop();
			}
		}
	}

	public void checkBtnEnable() {

		// The alert's visibility is the only validity flag, so any path that shows the alert also
		// blocks submission.
		if (curMoney == 0 || alertText.getVisibility() == View.VISIBLE) {
			setSubmitBtn(false);
		} else {
			setSubmitBtn(true);
		}

	}

	/**
	 * 失去焦点时将金额格式化为两位小数（向下舍入）
	 */
	@Override
	protected void textViewlossFocus() {
		// Passing through Float.toString keeps the short decimal form; new BigDecimal(0.1f) would
		// expand to 0.100000001490116…, while "0.1" formats as "0.10". Calling setText fires the
		// Watcher again, so the formatted value is checked once more.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.DOWN);
		String s = df.format(new BigDecimal(Float.toString(curMoney)));
		takeCashView.setText(s);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		curBank = position;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void submitBtnClick() {

		// Type 1: a zero amount overwrites the alert with a prompt to enter an amount; any other
		// visible alert leaves it unchanged and blocks the dialog.
		if (clickType == 1) {
			takeCashView.clearFocus();

			if (curMoney == 0) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(ResourcesUtils.getString(R.string.MineyMgr_T1));
			} else if (alertText.getVisibility() == View.INVISIBLE) {
				promptUser();
			}

		} else if (clickType == 2) {
			gotoBindPhone();
		}
		// A separate if, not else-if. clickType 3 is set only after a withdrawal is accepted, so
		// this resets the form for a new one.
		if (clickType == 3) {

			reset();

		}

	}

	public void submitBtnClickReal() {
		// The button stays disabled while the request is in flight; every response or error
		// handler enables it again.
		setSubmitBtn(false);

		// Any exception while reading the selected card or sending the request moves the progress
		// back to step 0 and enables the button again.
		try {
			MemberBankInfo bankInfo = (MemberBankInfo) adapter
					.getItem (curBank);
			WithDrawalData  req = new WithDrawalData();
			req.amount = curMoney;
			req.bankaccid = bankInfo.bankid;
			// Step 1 is shown as soon as the request is sent, before any response arrives.
			progressManager.setStep(1);
			HTTPClient.getClient().request(req);
			ProgressHUD.showStatus(mContext, ResourcesUtils.getString(R.string.moneyMgr_T2), false);
		} catch (Exception e) {
			progressManager.setStep(0);
			setSubmitBtn(true);
			ProgressHUD.showError(mContext, ResourcesUtils.getString(R.string.commit_fail),
					true);

		}

	}

	private void promptUser() {

		confirmBuilder = new ConfirmBuilderV4();

		String[] params = new String[] {
				ResourcesUtils.getString(R.string.withdraw_message_prompt),
				ResourcesUtils.getString(R.string.important_prompt),
				ResourcesUtils.getString(R.string.flow_ineligible),
				ResourcesUtils.getString(R.string.flow_eligible) };

		confirm = confirmBuilder.showConfirmNoTitle(
				new ConfirmFragmentV4.IConfirmDialogV4() {

					@Override
					public void confirm(boolean result, String[] params) {
						// The withdrawal is sent only when the dialog reports false; in both cases
						// the dialog is dismissed.
						if (!result) {
							submitBtnClickReal();

						}
						confirm.dismiss();
					}
				}, getChildFragmentManager(), params);

	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// Runs for every handled command, including each status poll.
		setSubmitBtn(true);
		if (cmdID == HTTPConstant.CMD_MEMBERBANKLIST) {

			// Replaces the whole card list, so a refresh cannot leave duplicate entries.
			adapter.clear();
			ArrayList<MemberBankInfo> list = ((MemberBanklistData) baseData).banklist;

			adapter.addAll(list);

		} else if (cmdID == HTTPConstant.CMD_WITHDRAWAL) {
			// Once the withdrawal is accepted, the bank choice is hidden, the waiting animation
			// starts and the parent refreshes its data. The button switches to reset mode before
			// polling starts.
			tranid = ((WithDrawalData) baseData).withdrawalid;

			bankChooseTab.setVisibility(View.GONE);
			handleWaitingPanAnimation(true);
			((MoneyManagerFragment) getParentFragment()).refreshData();
			ProgressHUD.destroyIfNeed(mContext);
			setClickType(3);
			startCheckStatus();

		} else if (cmdID == HTTPConstant.CMD_WITHDRAWALSTATUS) {

			// Statuses 2 and 3 only advance the progress bar, and 4 and 5 end polling. Any other
			// value leaves everything unchanged and polling goes on.
			switch (((WithdrawalStatusData) baseData).status) {
			case 2:

				progressManager.setStep(2);

				break;
			case 3:

				progressManager.setStep(3);

				break;

			case 4:// 结果:失败

				// A failure leaves the progress bar at its last step and shows the server's remark
				// in the result pane.
				stopCheckStatus();

				handleWaitingPanAnimation(false);

				resultPan.showPane(
						0,
						((WithdrawalStatusData) baseData).transactionid,
						((WithdrawalStatusData) baseData).remark);

				break;

			case 5:// 结果:成功
				progressManager.setStep(4);

				stopCheckStatus();
				handleWaitingPanAnimation(false);

				resultPan.showPane(1,
						((WithdrawalStatusData) baseData).transactionid, "");
				callbackIfLoginFromOther();
				break;

			}

		}

		else if (cmdID == HTTPConstant.CMD_SETTING_WITHDRAWALS) {

			SettingWithdrawalsData settingData = (SettingWithdrawalsData) baseData;

			// The new limits are cached for later layouts, and afterChangeView then rebuilds the
			// form and runs reset.
			SettingDataHandle.setWithdrawalSetting(settingData);
			minwithdrawal = settingData.getMinwithdrawal();
			maxwithdrawal = settingData.getMaxwithdrawal();

			afterChangeView();

		}

	}

	void callbackIfLoginFromOther() {
		// When logged in by another app, the success message shows and the current activity
		// finishes 2 seconds later. If a withdrawal scheme callback is registered, it is called
		// with result true. The timer has no observeOn, so onNext does not run on the main thread.
		if (UedApp.getInstance().loginByOther) {

			showSuccess(
					ResourcesUtils.getString(R.string.MineyMgr_T2), false);

			Observable
					.timer(2000, TimeUnit.MILLISECONDS)
					.subscribe(new SubscriberAdapter<Long>() {

						@Override
						public void onNext(Long aLong) {

							if (UedApp.getInstance().getCurrentActivity() != null) {
								UedApp.getInstance().getCurrentActivity()
										.finish();
							}

							if (UedApp.getInstance().schemeMap
									.containsKey(ResourcesUtils.getString(R.string.scheme_withdrawal))) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("result", true);
								UedApp.getInstance().schemeMap
										.get(ResourcesUtils.getString(R.string.scheme_withdrawal))
										.call(map, null, false);

							}
						}

					});

		}
	}
	private void startCheckStatus() {
		// timer(0, 1, SECONDS) emits tick 0 at once and then one tick every second. observeOn
		// moves each tick to the main thread before a request is built.
		subscription = Observable
				.timer(0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {

					@Override
					public void call(Long aLong) {

						// Ticks arrive every second, but a status request goes out only when the
						// tick count is a multiple of interval (5). That means ticks 0, 5, 10 and
						// so on: one request immediately, then one every 5 seconds until
						// stopCheckStatus.
						if (aLong % interval == 0) {
							WithdrawalStatusData req = new WithdrawalStatusData();

							req.tranid = tranid;
							HTTPClient.getClient().request(req);
						}

					}

				});

	}

	private void stopCheckStatus() {
		// Nulling the field makes repeated calls harmless; reset, final statuses, errors, app
		// exceptions and onDestroy all call it.
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent error) {
		setSubmitBtn(true);
		// A failed withdrawal request only rolls the progress back, and the base class reports the
		// error. A failed status poll ends the flow with a failure pane that has an empty
		// transaction id.
		if (error.cmdID == HTTPConstant.CMD_WITHDRAWAL) {
			progressManager.setStep(0);
			super.errorEventHandler(error);
		} else if (error.cmdID == HTTPConstant.CMD_WITHDRAWALSTATUS) {

			resultPan.showPane(0, "", error.getErrMsg());

			stopCheckStatus();
			handleWaitingPanAnimation(false);

		}

	}

	@Override
	public void appExceptionHandler(AppExceptionEvent exception) {
		super.appExceptionHandler(exception);

		// Polling stops on any app exception, whatever the command was.
		stopCheckStatus();
		setSubmitBtn(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stopCheckStatus();

	}

	@Override
	public void afterChangeView() {

		// With no bound mobile, the form and progress bar are hidden and the bind-phone panel is
		// shown at the container's measured height.
		if (UedApp.getInstance().getUserSetting().isIsmobile() == false) {
			UedApp.getInstance().userInfo.getUserData().getMobile();

			bankChooseTab.setVisibility(View.GONE);
			progressManager.getView().setVisibility(View.GONE);
			resultPan.hidePane();

			noBindPhone.showPanWithNoBindPhone(
					parentFragment.getViewManager().getContainer()
							.getMeasuredHeight(), 0);

		} else {
			noBindPhone.hidePan();

			// With a bound mobile, the bank list is fetched again and the form returns to its
			// first step.
			HTTPClient.getClient().request(new MemberBanklistData());
			reset();

		}
	}

	private void reset() {
		stopCheckStatus();
		// setClickType(1) also sets the button label back to the submit wording.
		setClickType(1);
		bankChooseTab.setVisibility(View.VISIBLE);
		progressManager.getView().setVisibility(View.VISIBLE);
		resultPan.hidePane();
		progressManager.setStep(0);
		curBank = 0;
		curMoney = 0;

	// Clearing the text fires the Watcher, which sets curMoney to 0 and shows the wallet-balance
	// alert, so submit stays disabled.
	takeCashView.setText("");
	bankSpinner.setSelection(curBank);
	bankChooseTab.setVisibility(View.VISIBLE);
	handleWaitingPanAnimation(false);
	}

	private void setProgressBar() {
		// totalStep steps, with child views found through the "title_" and "step_container_"
		// prefixes.
		progressManager = new ProgressManager(
				mView.findViewById(R.id.take_cash_progress_bar),
				totalStep, "title_", "step_container_");

	}

	@Override
	public void setSubmitBtn(Boolean showBtn, String btnLabel) {
		parentFragment.setSubmitBtn(showBtn, btnLabel);

	}

	@Override
	public void setSubmitBtn(Boolean enabled) {
		parentFragment.setSubmitBtn(enabled);
	}

	@Override
	public void setClickType(int type) {
		// Type 2 stores the value but leaves the button label as it is; only types 1 and 3 relabel
		// it.
		clickType = type;

		if (type == 1) {

			setSubmitBtn(true,
					ResourcesUtils.getString(R.string.money_subpan_2_word_4));

		}

		if (type == 3) {
			setSubmitBtn(true,
					ResourcesUtils.getString(R.string.MineyMgr_T5));

		}

	}
}
