/*
 * Runs a transfer between the user's own wallets: two spinners pick the source and destination, an
 * amount field and a grid of coupons feed the request, and a success panel counts down before
 * leaving. Both spinners draw on bankList, which holds two choice lists: list 0 includes the main
 * wallet and list 1 leaves it out. The item listener keeps one spinner on each list, so one side
 * of a transfer is always main. A successful transfer response swaps pan_1 (the form) for pan_2
 * (the result). A Timer then ticks through a main-thread Handler until the page is backed out of.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.constant.WalletConfig;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.CouponsData;
import com.cylelio.android.libued.data.PaybindbonusData;
import com.cylelio.android.libued.data.TransferData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.util.DatetimeUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;
import com.cylelio.android.libued.view.ProgressHUD;
import com.cylelio.android.libued.widget.ViewWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observable;

@EFragment(resName = "money_subpannel_3")
public class MoneyMgrSubFragment_3 extends BaseMoneyMgrFragment implements AdapterView.OnItemSelectedListener, ISetSubmitBtn{

	/**
	 * Seconds the success panel counts down before going back.
	 */
	private static final int TIME_COUNT = 20;
	@ViewById(resName = "pan_2")
	View pan_2;
	@ViewById(resName = "pan_1")
	View pan_1;
	private Spinner outPurse, inPurse;
	private ArrayAdapter<String> outPurseAdapter, inPurseAdapter;
	/**
	 * Which bankList entry each spinner currently shows: 0 is the list that includes the main
	 * wallet, 1 the list without it.
	 */
	private int outPurseBankListIdx, inPurseBankListIdx;
	/**
	 * Rebuilt by setBankList; updateBankSpinner, onItemSelected and changeSelector all index into
	 * it with the two fields above.
	 */
	private ArrayList<ArrayList<String>> bankList;
	/**
	 * Created in onLayoutChanged so timer ticks, which run on the Timer thread, update views on
	 * the thread that built the handler.
	 */
	private Handler handler;
	private int timerCount;
	private Timer timer;
	
	@ViewById(resName = "pan_2_tv_3")
	TextView backToHomeTV;
	
	@ViewById(resName = "pan_2_tv_4")
	TextView continueTV;
	
	
	/**
	 * 第一个需要清除焦点的TextView组件
	 */
	private EditText totalMoney;

	@ViewById(resName = "alert_text2")
	TextView alertText2;

	@ViewById(resName = "alert_text3")
	TextView alertText3;

	@ViewById(resName = "change_imgv")
	ImageView change_imgv;

	private TextView alertText1;
	
	@ViewById(resName = "alert_text4")
	TextView alertText4;

	private MoneyWatcher moneyWatcher;

	/**
	 * Balance of the selected source wallet, set by showWalletMoney; it is left unchanged while
	 * the source spinner shows the placeholder.
	 */
	private double maxChangeMoney;
	/**
	 * Amount typed by the user, kept in step with totalMoney by MoneyWatcher and truncated to two
	 * decimals on focus loss.
	 */
	private float curMoney;
	
	@ViewById(resName = "coupons_container")
	GridLayout couponsContainer;
	int couponsCount = 0;
	
	ViewWrapper viewWrapper; 
	
	/**
	 * Attached to every coupon view in showCoupons. It toggles the touched coupon by its index in
	 * the grid and refreshes the total, returning false so the event is not consumed.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			couponsControl(couponsContainer.indexOfChild(v));
			updateMoney();
			return false;
		}
	};
	@ViewById(resName = "money_total")
	TextView moneyTotal;

	/**
	 * Registers for transfer and bonus-wallet responses; httpEventHandler and the error handlers
	 * tell the two apart by command id.
	 */
	public MoneyMgrSubFragment_3() {
		interestEventList = new int[]{HTTPConstant.CMD_TRANSFER, HTTPConstant.CMD_PAYBINDBONUS};
	}

	private class MoneyWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Empty or unparseable text counts as zero, so the over-balance check and the total
			// line never see a parse failure.
			if (s.toString().equals(""))
				curMoney = 0;
			else{
				try{
					curMoney = Float.parseFloat(s.toString());
				}catch(Exception e){
					curMoney = 0;
				}				
			}
			updateMoney();
			// The alert is hidden first and shown again only while the amount exceeds the source
			// balance; submitBtnClick refuses to send while it is visible.
			alertText1.setVisibility(View.INVISIBLE);
			if (curMoney > maxChangeMoney){
				alertText1.setVisibility(View.VISIBLE);
				alertText1.setText(R.string.MineyMgr_T10);
			}			
			alertText4.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onEvent(BaseEvent event) {
		// A wallet update rebuilds both choice lists and resets the spinners to the placeholder,
		// because positions from the old lists may no longer match.
		if ("wallet_update_event".equals(event.getType())) {
			Log.d("WALLET_UPDATE_EVENT----------   ", "");
			setBankList();
			updateBankSpinner();
		} else {
			super.onEvent(event);
		}
	}

	@Override
	public void changedView() {
		// Stops any running countdown when another sub-panel takes over, so the Handler never
		// backs out of a page that is no longer shown.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

	}

	@Override
	public void afterChangeView() {
		// Resets the form to a fresh state: choice lists rebuilt, empty amount, form panel shown,
		// submit button enabled.
		setBankList();
		this.updateBankSpinner();
		this.totalMoney.setText("");
		this.curMoney = 0;

		this.pan_1.setVisibility(View.VISIBLE);
		this.pan_2.setVisibility(View.GONE);

		this.timer = null;
		
		parentFragment.setSubmitBtn(true);
		parentFragment.setSubmitBtn(true, this.getString(R.string.money_subpan_3_word_4));
		
		/**
		 *更新红利钱包bouns
		 */
		long lastUpdateTime = PreferencesUtils.getLong("Paybindbonus", 0);
		// Bonus-wallet data is requested at most once per 30 seconds, using a timestamp kept in
		// preferences. For example, a call 20 s after the last request sends nothing, while one at
		// 31 s sends and stores the new time.
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastUpdateTime > 30000L) {
			HTTPClient.getClient().request(new PaybindbonusData());
			PreferencesUtils.putLong("Paybindbonus", nowTime);
		}
	}
	
	/**
	 * Puts both spinners back on list 0 at position 0, the placeholder, which the selection logic
	 * in onItemSelected treats as the starting state.
	 */
	private void updateBankSpinner(){
		this.outPurseBankListIdx = 0;
		this.inPurseBankListIdx = 0;

		this.outPurseAdapter.clear();
		this.outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
		this.outPurse.setSelection(0);

		this.inPurseAdapter.clear();
		this.inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
		this.inPurse.setSelection(0);

	}

	@Override
	protected void onLayoutChanged() {
		// The spinners and amount field must exist before afterChangeView, which fills the
		// adapters and clears the text.
		setSpinner();
		setEditText();

		this.afterChangeView();
		this.setNeedToCancelFocusTextView(this.totalMoney);

		this.continueTV.setOnClickListener(this);
		this.change_imgv.setOnClickListener(this);

		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ticks carry the count from before the decrement, so the label shows the
				// decremented value. From 20, the tick after 20 s has what 1 and shows 0. The next
				// tick carries 0, which stops the timer and leaves the page.
				if (msg.what > 0)
					backToHomeTV.setText(getString(
						R.string.money_subpan_3_word_8, timerCount));
				else {
					timer.cancel();
					getActivity().onBackPressed();
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("-----------------------", "pannel_3 destroy");
		// The text watcher is removed before the field is dropped, and the timer is cancelled so
		// no tick reaches the handler after destruction.
		this.outPurseAdapter.clear();
		this.inPurseAdapter.clear();
		this.totalMoney.removeTextChangedListener(this.moneyWatcher);
			
		this.outPurseAdapter = null;
		this.inPurseAdapter = null;
		this.outPurse = null;
		this.inPurse = null;
		this.totalMoney = null;
		this.alertText1 = null;
		this.moneyWatcher = null;
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Continue returns from the result panel to an empty form, stops the countdown and
		// refreshes the balance labels.
		if (v == this.continueTV) {
			this.totalMoney.clearFocus();
			this.pan_2.setVisibility(View.GONE);
			this.pan_1.setVisibility(View.VISIBLE);
			this.totalMoney.setText("");
			if (this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}
			this.showWalletMoney();
			setSubmitBtn(true);
		} else if (v == this.change_imgv) {
			this.changeSelector();
		}

	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// Bonus-wallet responses need no UI change here; any other response is a completed
		// transfer.
		if (cmdID == HTTPConstant.CMD_PAYBINDBONUS) return;
		//清除上次红包使用情况
		usedCoupons();
		parentFragment.refreshData();
		String str = this.getString(
				R.string.money_subpan_3_word_6,
				((TransferData) baseData).referenceno);
		TextView tv = (TextView) this.pan_2.findViewById(R.id.pan_2_tv_1);
		tv.setText(str);

		dismiss();
		// The counter is reset and shown before the timer starts, because timerCounter only
		// decrements from the current value.
		this.timerCount = TIME_COUNT;
		this.backToHomeTV.setText(this.getString(
				R.string.money_subpan_3_word_8, this.timerCount));
		this.pan_2.setVisibility(View.VISIBLE);
		this.pan_1.setVisibility(View.GONE);
		this.timerCounter();
		
		//外部转账设置跳转
		callbackIfLoginFromOther();
		
		// The submit button, disabled when the request was sent, is enabled again.
		setSubmitBtn(true);
	}
	/**
	 * 当红包状态变为已使用后，使页面上红包所做的修改
	 */
	void usedCoupons() {
		// 优惠券状态改为已使用
		if (selectedCouponsId > 0) {
			List<CouponsData.CouponsDetail> list = UedApp.getInstance().userInfo.getCouponsDetailList();
			for (CouponsData.CouponsDetail couponsDetail : list) {
				
				if (couponsDetail.getId() == selectedCouponsId) {
					couponsDetail.setStatus(CouponsData.STATUS_USED);
					break;
				}
			}
		}
		couponsControl();
	}
	
	void callbackIfLoginFromOther(){
		//返回结果标志
		if (UedApp.getInstance().loginByOther) {
			showSuccess(ResourcesUtils.getString(R.string.MineyMgr_T9), false);
			Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .subscribe(new SubscriberAdapter<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            if(UedApp.getInstance().getCurrentActivity() != null)
							UedApp.getInstance().getCurrentActivity().finish();
							if(UedApp.getInstance().schemeMap.containsKey(ResourcesUtils.getString(R.string.scheme_transfer))){
								Map<String, Object> schemeMap = new HashMap<>();
								schemeMap.put("result",true);
								UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_transfer)).call(schemeMap, null, false);
							}
						}
					});
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {

		// Any failure re-enables submit, but bonus-wallet failures are not passed on to the shared
		// error display.
		setSubmitBtn(true);
		if (event.cmdID!=HTTPConstant.CMD_PAYBINDBONUS) {
			super.errorEventHandler(event);
		}
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		setSubmitBtn(true);
		if (event.cmdID!=HTTPConstant.CMD_PAYBINDBONUS) {
			super.appExceptionHandler(event);
		}
	}

	private void timerCounter() {
		// The timer is reused if one exists; the first tick comes after one second and repeats
		// every second until the handler cancels it.
		if (this.timer == null)
			this.timer = new Timer();

		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = timerCount--;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(mTimerTask, 1000, 1000);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// When the side being changed is on list 0 and the other is also on list 0, picking main
		// (position 1) moves the other side to list 1. Picking another wallet instead moves this
		// side to list 1, shifts its position down by one because main is gone, and sets the other
		// side to main. Example: list 0 is [placeholder, main, A, B] and list 1 is [placeholder,
		// A, B]; choosing A at 2 on the source gives source A at 1 and destination main.
		if (parent == outPurse) {
			if (outPurseBankListIdx == 0) {
				if (inPurseBankListIdx == 0) {
					if (position == 1) {
						inPurseBankListIdx = 1;
						inPurseAdapter.clear();
						inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
					} else if (position != 0) {
						outPurseBankListIdx = 1;
						outPurseAdapter.clear();
						outPurseAdapter
								.addAll(bankList.get(outPurseBankListIdx));
						outPurse.setSelection(position - 1);
						inPurse.setSelection(1);
					}
				} else {
					// The other side is already on list 1, so it cannot show main. Choosing
					// anything but main here swaps the lists: this side moves to list 1 and the
					// other back to list 0 with main selected.
					if (position != 1) {
						inPurseBankListIdx = 0;
						outPurseBankListIdx = 1;
						outPurseAdapter.clear();
						outPurseAdapter
								.addAll(bankList.get(outPurseBankListIdx));
						outPurse.setSelection(position - 1);
						inPurseAdapter.clear();
						inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
						inPurse.setSelection(1);
					}
				}
			}
		} else {
			// Mirror of the source-side logic above, with the spinners' roles swapped.
			if (inPurseBankListIdx == 0) {
				if (outPurseBankListIdx == 0) {
					if (position == 1) {
						outPurseBankListIdx = 1;
						outPurseAdapter.clear();
						outPurseAdapter
								.addAll(bankList.get(outPurseBankListIdx));
					} else if (position != 0) {
						inPurseBankListIdx = 1;
						inPurseAdapter.clear();
						inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
						inPurse.setSelection(position - 1);
						outPurse.setSelection(1);
					}
				} else {
					if (position != 1) {
						inPurseBankListIdx = 1;
						outPurseBankListIdx = 0;
						inPurseAdapter.clear();
						inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
						inPurse.setSelection(position - 1);
						outPurseAdapter.clear();
						outPurseAdapter
								.addAll(bankList.get(outPurseBankListIdx));
						outPurse.setSelection(1);
					}
				}
			}
		}
		// Every selection refreshes the balance labels and rebuilds the coupon grid, because
		// coupon eligibility depends on the destination wallet.
		showWalletMoney();
		couponsControl();
	}
	/**
	 * 1.选择钱包发生变化的时候
	 * 2.定义如何使用优惠券
	 */
	void couponsControl() {
		// Clearing the chosen coupon after the rebuild keeps selectedCouponsId from pointing at a
		// coupon that may no longer be shown.
		showCoupons();
		// 优惠券被选择的状态初始化
		selectedCouponsId = 0;
		selectedCouponsValue = 0;
		updateMoney();
	}
	void showCoupons() {
		List<CouponsData.CouponsDetail> list = UedApp.getInstance().userInfo.getCouponsDetailList();
		// With no coupons, it returns before clearing the grid or recomputing the height.
		if (list == null || list.size() < 1) {
			return;
		}
		couponsContainer.removeAllViews();
		ViewGroup.LayoutParams couponsWrapLayoutParams;
		// Coupons are matched against the destination wallet code. If that code starts with "pt",
		// any coupon whose product code also starts with "pt" fits. Otherwise a coupon fits on an
		// exact code match, or when its product code is "ALL". Both checks ignore case.
		String wallet = WalletConfig.getCodeByWalletName((String) inPurse.getSelectedItem());
		couponsCount = 0;
		// Fixed pixel width for each coupon cell in the grid.
		int width = 310;
		for (CouponsData.CouponsDetail couponsDetail : list) {
			boolean flag = false;
			if (wallet.toLowerCase().startsWith("pt")) {
				if (couponsDetail.getProductcode().toLowerCase().startsWith("pt")) {
					flag = true;
				}
			}else {
				if (wallet.equalsIgnoreCase(couponsDetail.getProductcode()) ||
                        "ALL".equalsIgnoreCase(couponsDetail.getProductcode())) {
					flag = true;
				}
			}
			// 只显示未使用并且符合钱包要求的优惠券
			if (couponsDetail.getStatus() == CouponsData.STATUS_VALID && flag) {
				couponsCount++;
				RelativeLayout couponsWrap = (RelativeLayout) View.inflate(this.getActivity(),
						R.layout.small_coupons, null);
				// 设置全布局样式
				couponsWrap.setVisibility(View.VISIBLE);
				couponsWrapLayoutParams = new ViewGroup.LayoutParams(width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				couponsWrap.setLayoutParams(couponsWrapLayoutParams);
				couponsWrap.setPadding(0, 0, 0, 10);

				TextView nameTxt = (TextView) couponsWrap.findViewById(R.id.coupons_name);
				TextView moneyTxt = (TextView) couponsWrap.findViewById(R.id.coupons_money);
				TextView dateTxt = (TextView) couponsWrap.findViewById(R.id.coupons_date);
				TextView idTxt = (TextView) couponsWrap.findViewById(R.id.coupons_id);

				// The id and value are stored as text in hidden views; couponsControl(int) later
				// parses them back out of these views when a coupon is picked.
				idTxt.setText("" + couponsDetail.getId());
				nameTxt.setText(couponsDetail.getPromotionname());
				moneyTxt.setText("" + couponsDetail.getMoney());
				dateTxt.setText(getInterval(couponsDetail.getValidtime()) + ResourcesUtils.getString(R.string.MineyMgr_T13));

				couponsWrap.setOnTouchListener(onTouchListener);

				couponsContainer.addView(couponsWrap);
			}
		}

		if (couponsCount > 0) {
			moneyTotal.setVisibility(View.VISIBLE);
		} else {
			setGoneAndInvisible(moneyTotal, alertText1);
		}
		// The container height grows with the number of coupons shown, counted in the loop.
		setViewWrapperHeight(couponsCount);
	}
	/**
	 * TextView1的显示状态依赖于TextView2：TextView2为GONE时TextView1设为INVISIBLE，否则TextView1设为GONE
	 * @param tv1 TextView1
	 * @param tv2 TextView2
	 */
	void setGoneAndInvisible(TextView tv1, TextView tv2) {

		if(tv2.getVisibility() == View.GONE)
			tv1.setVisibility(View.INVISIBLE);
		if(tv2.getVisibility() == View.VISIBLE || tv2.getVisibility() == View.INVISIBLE)
			tv1.setVisibility(View.GONE);
	}
	/**
	 * 优惠券被点击效果的控制
	 * 被点击后改变样式
	 * 保存选中的优惠券ID
	 * 点击其他化处理
	 * 被选中时再次点击的处理
	 */
	void couponsControl(int idx) {
		// Only the child at idx changes selection state. If its checkmark was visible it is
		// deselected and the chosen id and value reset to 0; otherwise it is selected and its
		// stored value and id are read back. Every other child is drawn unselected. An idx of -1
		// clears all of them visually but leaves the chosen values alone.
		int childrenNum = couponsContainer.getChildCount();
		for (int i = 0; i < childrenNum; i++) {
			View childView = couponsContainer.getChildAt(i);
			ImageView imageViewL = (ImageView) childView.findViewById(R.id.pic_left);
			RelativeLayout relativeLayout = (RelativeLayout) childView.findViewById(R.id.pic_center);
			ImageView imageViewR = (ImageView) childView.findViewById(R.id.pic_right);
			TextView txt = (TextView) childView.findViewById(R.id.coupons_icon_choose);
			if (idx == i) {
				boolean usage = false;
				if(txt.getVisibility() == View.VISIBLE)
					usage = true;
				if (!usage) {
					// 依次为 左，中，右
					TextView txtMoney = (TextView) childView.findViewById(R.id.coupons_money);
					TextView txtId = (TextView) childView.findViewById(R.id.coupons_id);
					imageViewL.setImageResource(R.drawable.small_coupons_left_click);
					imageViewR.setImageResource(R.drawable.small_coupons_right_click);
					relativeLayout.setBackgroundResource(R.drawable.small_coupons_center_click);
					txt.setVisibility(View.VISIBLE);
					selectedCouponsValue = txtMoney.getText().toString().equals("")?0:Float.parseFloat(txtMoney.getText().toString());
					selectedCouponsId = txtId.getText().toString().equals("")?0:Integer.parseInt(txtId.getText().toString());
				} else {
					imageViewL.setImageResource(R.drawable.small_coupons_left);
					imageViewR.setImageResource(R.drawable.small_coupons_right);
					relativeLayout.setBackgroundResource(R.drawable.small_coupons_center);
					txt.setVisibility(View.GONE);
					selectedCouponsValue = 0;
					selectedCouponsId = 0;
				}
			} else {
				imageViewL.setImageResource(R.drawable.small_coupons_left);
				imageViewR.setImageResource(R.drawable.small_coupons_right);
				relativeLayout.setBackgroundResource(R.drawable.small_coupons_center);
				txt.setVisibility(View.GONE);
			}
		}
	}

	long getInterval(String validtime){
		// Returns whole days, rounded up, between now and the given time; the absolute value makes
		// past times count too. For example, 1.5 days is 129600000 ms, which leaves a remainder,
		// so it gives 1 + 1 = 2, while exactly 2 days gives 2.
		long targetTime = DatetimeUtils.getDatetime(validtime, "yyyy-MM-dd HH:mm:ss").getTime();
		long interval = Math.abs(targetTime - System.currentTimeMillis());
		long nums = interval % 86400000;
		if ( nums > 0) {
			return interval / 86400000 + 1;
		}else {
			return interval / 86400000;
		}
	}
	void setViewWrapperHeight(int i) {
		// Resizes the parent's view container: the base panel height plus 110 px per row of two
		// coupons, with rows rounded up. For example, 3 coupons make 2 rows and add 220.
		viewWrapper = new ViewWrapper(parentFragment.getViewManager().getContainer());
		
		int height = (int) getResources().getDimension(R.dimen.sub_pan_height_3);
		int oneHeight = 110;
		// 行数
		int line = 0;
		if (i%2 == 0) {
			line = i/2;
		}else {
			line = i/2 +1;
		}
		if (i > 0) {
			height += oneHeight * line + 0;
		}
		viewWrapper.setHeight(height);
	}
	private void setSpinner() {
		this.outPurse = (Spinner) this.mView.findViewById(R.id.out_purse);
		this.inPurse = (Spinner) this.mView.findViewById(R.id.in_purse);

		// Both adapters start empty; updateBankSpinner fills them from bankList once the lists are
		// built.
		this.outPurseAdapter = new ArrayAdapter<>(
				this.mContext, R.layout.no_pic_choose_item,
				R.id.choose_item);
		this.outPurseAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);

		this.outPurse.setAdapter(this.outPurseAdapter);
		this.outPurse.setOnItemSelectedListener(this);

		this.inPurseAdapter = new ArrayAdapter<>(
				this.mContext, R.layout.no_pic_choose_item,
				R.id.choose_item);
		this.inPurseAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		this.inPurse.setAdapter(this.inPurseAdapter);
		this.inPurse.setOnItemSelectedListener(this);
	}
	
	/**
	 * 功能:自己钱包内转账，这里包括了主钱包和红利钱包
	 */
	private void setBankList() {
		Map<String, Double> walletMap = UedApp.getInstance().userInfo.getWalletMap();
		// purse1 becomes list 0 and purse2 list 1. Both start with the placeholder entry at
		// position 0, which submitBtnClick treats as no choice.
		ArrayList<String> purse1 = new ArrayList<String>();
		ArrayList<String> purse2 = new ArrayList<String>();
		purse1.add(ResourcesUtils.getString(R.string.MineyMgr_T12));
		purse2.add(ResourcesUtils.getString(R.string.MineyMgr_T12));
		bankList = new ArrayList<ArrayList<String>>(2);
		bankList.add(purse1);
		bankList.add(purse2);

		// While the parent is updating, both lists hold only the placeholder.
		if (!parentFragment.getUpdating()) {
			for (Map.Entry<String, Double> entry : walletMap.entrySet()) {
				// The "hold" entry and wallets with negative balances are never offered.
				if (entry.getKey().equals("hold") 
						||(entry.getValue() < 0)){
					continue;
				}else if (entry.getKey().equals("main")) {
					// main is inserted at position 1 whatever the map order, and only into list 0.
					// This fixed position is what the position-1 checks in onItemSelected rely on.
					purse1.add(1, WalletConfig
							.getWalletNameByCode(entry.getKey()));
				} else {
					purse1.add(WalletConfig.getWalletNameByCode(entry.getKey()));
					purse2.add(WalletConfig.getWalletNameByCode(entry.getKey()));
				}
			}
		}

	}
	
	private void setEditText(){
		this.totalMoney = (EditText) this.mView.findViewById(R.id.total_money);
		this.totalMoney.setOnFocusChangeListener(this);
		this.moneyWatcher = new MoneyWatcher();
		this.totalMoney.addTextChangedListener(this.moneyWatcher);
		this.alertText1 = (TextView) this.mView.findViewById(R.id.alert_text1);
	}
	@Override
	protected void textViewlossFocus() {
		// Truncates rather than rounds to two decimals: 12.349 becomes "12.34". Going through
		// Float.toString and BigDecimal formats the float's short decimal form rather than its
		// binary expansion.
		DecimalFormat df = new DecimalFormat("0.00");  
		df.setRoundingMode(RoundingMode.DOWN);
		String s = df.format(new BigDecimal(Float.toString(this.curMoney)));
		this.totalMoney.setText(s);
		this.curMoney = Float.parseFloat(s);
	}

	private void showWalletMoney(){
		// Also sets maxChangeMoney from the source wallet. This is what the watcher and
		// submitBtnClick compare the amount against.
		String waString = (String) this.outPurse.getSelectedItem();
		if ((waString==null) || waString.equals(ResourcesUtils.getString(R.string.MineyMgr_T12))) {
			this.alertText2.setVisibility(View.INVISIBLE);
		}else {
			this.maxChangeMoney = UedApp.getInstance().userInfo.getWallet(WalletConfig.getCodeByWalletName(waString));
			this.alertText2.setVisibility(View.VISIBLE);
			// The formatted balance line is wrapped in a font colour tag and rendered through
			// Html.fromHtml.
			String str = "<font color='#41bc85'>"+this.getString(R.string.money_subpan_3_word_10, waString, this.maxChangeMoney)+"</font>";
			this.alertText2.setText(Html.fromHtml(str));
		}
		
		waString = (String) this.inPurse.getSelectedItem();
		if ((waString==null) || waString.equals(ResourcesUtils.getString(R.string.MineyMgr_T12))) {
			this.alertText3.setVisibility(View.INVISIBLE);
		}else {
			Double money = UedApp.getInstance().userInfo.getWallet(WalletConfig.getCodeByWalletName(waString));
			this.alertText3.setVisibility(View.VISIBLE);
			String str = "<font color='#41bc85'>"+this.getString(R.string.money_subpan_3_word_10, waString, money)+"</font>";
			this.alertText3.setText(Html.fromHtml(str));
		}
	}

	private void changeSelector(){
		// Swaps which spinner holds list 0, then puts each spinner's old position on the other, so
		// source and destination trade places.
		if (this.outPurseBankListIdx == 0) {
			this.outPurseBankListIdx = 1;
			this.inPurseBankListIdx = 0;
		} else {
			this.outPurseBankListIdx = 0;
			this.inPurseBankListIdx = 1;
		}
		int idx1 = this.inPurse.getSelectedItemPosition();
		int idx2 = this.outPurse.getSelectedItemPosition();
		this.inPurseAdapter.clear();
		this.inPurseAdapter.addAll(this.bankList.get(this.inPurseBankListIdx));
		this.outPurseAdapter.clear();
		this.outPurseAdapter.addAll(this.bankList.get(this.outPurseBankListIdx));

		// 转出与转入钱包互换
		this.inPurse.setSelection(idx2);
		this.outPurse.setSelection(idx1);
		// When both positions are equal the selections do not change, so the balance labels are
		// refreshed directly here.
		if(idx1 == idx2){
			showWalletMoney();
		}
	}

	@Override
	public void setSubmitBtn(Boolean showBtn, String btnLabel) {
		this.parentFragment.setSubmitBtn(showBtn, btnLabel);
	}
	@Override
	public void setSubmitBtn(Boolean enabled) {
		this.parentFragment.setSubmitBtn(enabled);
	}
	@Override
	public void setClickType(int type) {

	}
	@Override
	public void submitBtnClick() {
		// Clearing focus first runs textViewlossFocus, so the amount checked and sent is already
		// truncated to two decimals.
		this.totalMoney.clearFocus();
		// Checks run in order: both wallets chosen, amount not above the source balance, no alert
		// already showing, nonzero amount, then the whole-number rule for wallets whose names
		// contain "ag".
		if ((this.outPurse.getSelectedItemPosition()==0) || (this.inPurse.getSelectedItemPosition()==0)){
			return;
		}
		if (this.curMoney > this.maxChangeMoney){
			this.alertText1.setVisibility(View.VISIBLE);
			this.alertText1.setText(R.string.MineyMgr_T10);
		}
		if (alertText1.getVisibility() == View.VISIBLE)
			return;
		String source = WalletConfig.getCodeByWalletName((String) this.outPurse.getSelectedItem());
		if (this.curMoney == 0){
			this.alertText1.setVisibility(View.VISIBLE);
			this.alertText1.setText(R.string.MineyMgr_T1);
		}
		else {
		    TransferData transferData = new TransferData();
		    // A coupon id is attached only when one is selected; 0 means none.
		    if (selectedCouponsId > 0) {
				transferData.promocodeid = selectedCouponsId;
			}
			if ((containAG(this.outPurse) || containAG(this.inPurse)) && isDecimals(totalMoney.getText().toString())) {
				alertText4.setVisibility(View.VISIBLE);
			} else {
		        alertText4.setVisibility(View.GONE);
		        // Submit stays disabled until the transfer response or an error handler enables it
		        // again.
		        setSubmitBtn(false);
		        transferData.amount = this.curMoney;
		        transferData.source = source;
	            transferData.dest = WalletConfig.getCodeByWalletName((String) this.inPurse.getSelectedItem());
				Log.d("--------------------data.source  ", transferData.source);
				Log.d("--------------------data.dest  ", transferData.dest);
				HTTPClient.getClient().request(transferData);
				ProgressHUD.showStatus(mContext, ResourcesUtils.getString(R.string.MineyMgr_T11), false);
            }
		}
	}
	/**
	 * 判断传入的数字字符串是否包含大于0的小数部分
	 * @param str
	 * @return
	 */
	boolean isDecimals(String str){
		boolean flag = false;
		// Compares the digits after the point as an integer, so "10.50" counts as decimal and
		// "10.00" does not.
		if (str.contains(".")&& Integer.parseInt(str.split("\\.")[1])>0) {
			flag = true;
		}
		return flag;
	}
	boolean containAG(Spinner spi){
		boolean flag = false;
		// Matches "ag" anywhere in the displayed wallet name, ignoring case.
		if (spi.getSelectedItem() != null && spi.getSelectedItem().toString().toLowerCase().contains("ag")) {
			flag = true;
		}
		return flag;
	}

	int selectedCouponsId = 0;
	float selectedCouponsValue = 0;

	void updateMoney() {
		// With a coupon selected, shows the amount, plus the coupon value, and their sum. Without
		// one, the line is hidden, using GONE or INVISIBLE depending on alertText1.
		if(selectedCouponsValue > 0) {
			moneyTotal.setText(ResourcesUtils.getString(R.string.MineyMgr_T14) + curMoney + ResourcesUtils.getString(R.string.activity_rob_coupons_T2) + "+ " + selectedCouponsValue + ResourcesUtils.getString(R.string.activity_rob_coupons_T2) + " = " + (selectedCouponsValue + curMoney )+ ResourcesUtils.getString(R.string.activity_rob_coupons_T2));
			moneyTotal.setVisibility(View.VISIBLE);
		} else {
			setGoneAndInvisible(moneyTotal, alertText1);
		}
	}

}
