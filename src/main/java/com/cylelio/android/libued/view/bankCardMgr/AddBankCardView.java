/*
 * A fragment form that collects a bank, an account number, a province, city and area, and an SMS
 * verification code, then submits them as an AddBankData request. District lists load one level at
 * a time. Picking a province requests its cities, and picking a city requests its areas. The
 * DistrictData kept in UedApp is reused when it already exists. Every network reply comes back
 * through httpEventHandler, which branches on the command IDs set in the constructor. Sending a
 * code starts a countdown on the code button. After a card is added, the card-list fragment
 * reloads and the host switches to it.
 */
package com.cylelio.android.libued.view.bankCardMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.AddMgrBankCardActivity;
import com.cylelio.android.libued.activity.BaseModifyActivity;
import com.cylelio.android.libued.activity.ModifyUserActivity_;
import com.cylelio.android.libued.adapter.BankListAdapter;
import com.cylelio.android.libued.adapter.DistrictAdapter;
import com.cylelio.android.libued.appinterface.GotoOtherView;
import com.cylelio.android.libued.appinterface.IBankCardMgrBaseView;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.AddBankData;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BindPhoneSendData;
import com.cylelio.android.libued.data.DistrictData;
import com.cylelio.android.libued.data.DistrictData.DistricInfo;
import com.cylelio.android.libued.data.UserData;
import com.cylelio.android.libued.data.WithdrawalBankData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "add_bank_popup")
public class AddBankCardView extends BaseFragmenet implements IBankCardMgrBaseView, View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    // 验证码倒计时秒数
    private final int TIME_COUNT = 45;
    @ViewById(resName = "bank_user_name")
    TextView bankUserName;
    @ViewById(resName = "bank_choose")
    Spinner bankSelector;
    @ViewById(resName = "bank_account_num")
    EditText bankNum;
    @ViewById(resName = "state_choose")
    Spinner stateSelector;
    @ViewById(resName = "city_choose")
    Spinner citySelector;
    @ViewById(resName = "area_choose")
    Spinner areaSelector;
    @ViewById(resName = "check_num_ed")
    EditText checkNumEd;
    @ViewById(resName = "get_num_btn")
    Button getCheckNumBtn;
    @ViewById(resName = "alert_text")
    TextSwitcher alertText;
    @ViewById(resName = "addBankBtn")
    Button addBankBtn;

    private Context mContext;
    private View mView;

    private BankListAdapter bankListAdapter;
    private DistrictAdapter stateListAdapter;
    private DistrictAdapter cityListAdapter;
    private DistrictAdapter areaListAdapter;
    /**
     * The district request object. Its type and pid are set before each request, and its cityList
     * and areaList maps are looked up by parent id in onItemSelected.
     */
    private DistrictData data;
    /**
     * Set from the host activity in onAttach and cleared in onDetach. It is used to switch to view
     * 1 after a card is added.
     */
    private GotoOtherView callbackGoto;

    /**
     * Non-null only while a countdown runs. clearData, onDestroy and the handler's zero branch all
     * cancel it and set it back to null.
     */
    Timer timer;
    /**
     * Decremented on the timer thread. Each tick sends its value before the decrement to the
     * handler as msg.what.
     */
    int timeCounter;

    public AddBankCardView() {
        // httpEventHandler has a branch for each of these five commands.
        interestEventList = new int[]{HTTPConstant.CMD_DISTRICT, HTTPConstant.CMD_USERINFO, HTTPConstant.CMD_BIND_PHONE_SEND, HTTPConstant.CMD_ADD_BANK, HTTPConstant.CMD_WITHDRAWALBANK};
    }

    @AfterViews
    void afterViews() {
        mContext = getActivity();
        mView = getView();
        setContent();

        if (UedApp.getInstance().districtData == null) {
            data = new DistrictData();
            UedApp.getInstance().districtData = data;
            // Provinces are the top level, so they are requested with parent id 0.
            requestDistrictData("province", 0);
        } else {
            data = UedApp.getInstance().districtData;
            setDistrictAdapter(stateListAdapter, data.provinceList);
        }

        bankUserName.setText(UedApp.getInstance().getUserSetting().getRealname());

        // 远程获取银行列表
        HTTPClient.getClient().request(new WithdrawalBankData());

        // Resets every spinner to its first item and empties the account number field.
        afterChangeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 主动更新userdata
        UedApp.getInstance().getUserData();
        showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
    }

    @Click(resName = "bank_user_name")
    void gotoBindUsername() {
        if (bankUserName.getText().toString() == null || bankUserName.getText().toString().trim().length() < 1) {
            Intent intent = new Intent(getActivity(), ModifyUserActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_MODIFY_USERINFO);
            startActivityForResult(intent, BaseModifyActivity.TASK_MODIFY_USERINFO);
        }
    }

    private void hideKeyboard() {
        // Uses mView's window token, so it depends on afterViews having set mView.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    /**
     * 多级地址联动的选择
     *
     * @param type 地区的类型
     * @param pid  上一级对应的id
     */
    private void requestDistrictData(String type, int pid) {
        // type and pid go out with the request. httpEventHandler branches on the returned type and
        // uses pid as the key into the returned city or area map.
        data.type = type;
        data.pid = pid;
        HTTPClient.getClient().request(data);
    }

    private void requestCheckCode() {
        // With a bound mobile, sends a type-3 code request to that number. The status names only
        // the number's last four characters: for an 11-character number, substring(7, 11).
        if (UedApp.getInstance().getUserSetting().isIsmobile()) {
            // 发送手机验证码
            BindPhoneSendData phoneData = new BindPhoneSendData();
            phoneData.setType(3);
            phoneData.setMobile(UedApp.getInstance().getUserSetting().getMobile());
            HTTPClient.getClient().request(phoneData);

            String mobileStr = UedApp.getInstance().getUserSetting().getMobile();
            String statusStr = ResourcesUtils.getString(R.string.money_subpan_2_word_24, mobileStr.substring(mobileStr.length() - 4, mobileStr.length()));

            // The "wrong" icon stays until the CMD_BIND_PHONE_SEND reply replaces it with "right".
            setAlertText(statusStr, R.drawable.wrong, R.color.theme_color_gray3);
        } else {
            // 未绑定手机时提示
            alertText.setVisibility(View.VISIBLE);
            // No code is requested in this branch. The user is only told that no phone is bound.
            setAlertText(ResourcesUtils.getString(R.string.bankCard_T1), R.drawable.wrong, R.color.theme_color_gray3);
        }
    }

    /**
     * TextSwitcher.setText writes into the next view and then switches to it. Setting the drawable
     * on getNextView() first puts the icon on the view that becomes visible.
     */
    private void setAlertText(String str, int resID, int color) {
        if (alertText.getVisibility() != View.VISIBLE) {
            alertText.setVisibility(View.VISIBLE);
        }
        TextView view = (TextView) alertText.getNextView();
        view.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);

        alertText.setText(str);
    }

    /**
     * Builds all four spinner adapters with empty lists, which network replies fill later. The
     * spinners, both buttons and the root view all share this fragment as listener, so onClick and
     * onItemSelected tell sources apart by comparing the view.
     */
    private void setContent() {
        bankUserName.setText(UedApp.getInstance().getUserSetting().getRealname());

        // If creating the bank adapter throws, the stack trace is printed and the bank spinner is
        // left without an adapter.
        try {
            bankListAdapter = new BankListAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<BankInfo>());
            bankSelector.setAdapter(bankListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        stateListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        stateListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        stateSelector.setAdapter(stateListAdapter);

        cityListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        cityListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        citySelector.setAdapter(cityListAdapter);

        areaListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        areaListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        areaSelector.setAdapter(areaListAdapter);

        bankSelector.setOnItemSelectedListener(this);
        stateSelector.setOnItemSelectedListener(this);
        citySelector.setOnItemSelectedListener(this);
        areaSelector.setOnItemSelectedListener(this);

        addBankBtn.setOnClickListener(this);
        getCheckNumBtn.setOnClickListener(this);
        // A tap on empty space reaches onClick, which clears focus from both text fields so the
        // focus listener hides the keyboard.
        mView.setOnClickListener(this);

        bankNum.setOnFocusChangeListener(this);
        checkNumEd.setOnFocusChangeListener(this);
    }

    @Override
    public void afterChangeView() {
        bankSelector.setSelection(0);
        stateSelector.setSelection(0);
        citySelector.setSelection(0);
        areaSelector.setSelection(0);
        getCheckNumBtn.setEnabled(true);
        bankNum.setText("");
    }

    @Override
    public void changedView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        bankSelector = null;
        stateSelector = null;
        citySelector = null;
        areaSelector = null;

        bankListAdapter = null;
        stateListAdapter = null;
        cityListAdapter = null;
        areaListAdapter = null;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including the root view, so any tap outside the fields takes focus
        // away from them.
        checkNumEd.clearFocus();
        bankNum.clearFocus();

        if (v == getCheckNumBtn) {
            // The button stays disabled until the countdown reaches 0, or until clearData or
            // afterChangeView re-enables it.
            getCheckNumBtn.setEnabled(false);
            requestCheckCode();
        } else if (v == addBankBtn) {
            // The rules are checked in order and the first failure sets the message. A bank with a
            // non-null bankcode must be picked, the account number must be non-empty and 10–19
            // characters inclusive, and the code must be non-empty. For example, 9 or 20 digits
            // gives the T4 message, while 16 digits passes.
            String warnStr = "";
            if (bankSelector.getSelectedItem() == null || ((BankInfo) bankSelector.getSelectedItem()).bankcode == null) {
                warnStr = ResourcesUtils.getString(R.string.bankCard_T2);
            } else if (bankNum.getText().toString().equals("")) {
                warnStr = ResourcesUtils.getString(R.string.bankCard_T3);
            } else if (bankNum.getText().length() < 10 || bankNum.getText().length() > 19) {
                warnStr = ResourcesUtils.getString(R.string.bankCard_T4);
            } else if (checkNumEd.getText().toString().equals("")) {
                warnStr = ResourcesUtils.getString(R.string.bankCard_T5);
            }

            if (warnStr.equals("")) {
                // An exception while building or sending the request, such as a district spinner
                // with no selected item, shows the commit-failure message instead of sending.
                try {
                    AddBankData bankData = new AddBankData();
                    bankData.province = ((DistricInfo) stateSelector.getSelectedItem()).id;
                    bankData.city = ((DistricInfo) citySelector.getSelectedItem()).id;
                    bankData.area = ((DistricInfo) areaSelector.getSelectedItem()).id;
                    bankData.banktype = ((BankInfo) bankSelector.getSelectedItem()).banktype;
                    bankData.bankaccount = bankNum.getText().toString();
                    bankData.code = checkNumEd.getText().toString();

                    HTTPClient.getClient().request(bankData);
                    // This progress status is replaced by the success or error message from the
                    // reply handlers.
                    ProgressHUD.showStatus(mContext, ResourcesUtils.getString(R.string.bankCard_T6), false);
                } catch (Exception e) {
                    ProgressHUD.showSuccess(mContext, ResourcesUtils.getString(R.string.commit_fail), true);
                }
            } else {
                Toast.makeText(mContext, warnStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections in the bank spinner and the area spinner start no loads. Only the province
        // and city choices cascade.
        if (parent != bankSelector) {
            ArrayList<DistricInfo> tmplist = new ArrayList<DistrictData.DistricInfo>();
            if (parent == stateSelector) {
                DistricInfo info = (DistricInfo) stateListAdapter.getItem(position);
                // An item whose id is -1 starts no load.
                if (info.id != -1) {
                    // On a cache miss, the cities for this province are requested and the reply
                    // fills the city spinner. On a hit, the cached list is used directly.
                    ArrayList<DistricInfo> list = data.cityList.get(info.id);
                    if (list == null) {
                        cityListAdapter.addAll(tmplist);
                        requestDistrictData("city", info.id);
                    } else {
                        setDistrictAdapter(cityListAdapter, list);
                    }
                }
            } else if (parent == citySelector) {
                DistricInfo info = (DistricInfo) cityListAdapter.getItem(position);
                if (info.id != -1) {
                    ArrayList<DistricInfo> list = data.areaList.get(info.id);
                    if (list == null) {
                        areaListAdapter.addAll(tmplist);
                        requestDistrictData("area", info.id);
                    } else {
                        setDistrictAdapter(areaListAdapter, list);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        // dismiss() runs for every reply, whatever the command.
        dismiss();
        if (cmdID == HTTPConstant.CMD_DISTRICT) {
            // The reply becomes the current district data. Its type picks the spinner to fill, and
            // pid is the key into cityList or areaList. After a city list arrives, the city
            // spinner is moved to its first item.
            data = (DistrictData) baseData;
            if (data.type.equals("province")) {
                setDistrictAdapter(stateListAdapter, data.provinceList);
            } else if (data.type.equals("city")) {
                setDistrictAdapter(cityListAdapter, data.cityList.get(data.pid));
                citySelector.setSelection(0);
            } else if (data.type.equals("area")) {
                setDistrictAdapter(areaListAdapter, data.areaList.get(data.pid));
            }
        } else if (cmdID == HTTPConstant.CMD_BIND_PHONE_SEND) {
            String mobileStr = UedApp.getInstance().getUserSetting().getMobile();
            // Uses the same last-four-characters format as requestCheckCode, now with the "right"
            // icon, and then starts the countdown.
            String statusStr = ResourcesUtils.getString(R.string.money_subpan_2_word_25, mobileStr.substring(mobileStr.length() - 4, mobileStr.length()));

            setAlertText(statusStr, R.drawable.right, R.color.theme_color_gray3);

            timeCount();
        } else if (cmdID == HTTPConstant.CMD_USERINFO) {
            bankUserName.setText(((UserData) baseData).getRealname());
        } else if (cmdID == HTTPConstant.CMD_ADD_BANK) {
            ProgressHUD.showSuccess(mContext, ResourcesUtils.getString(R.string.bankCard_T7), true);
            clearData();
            ((BankCardMgrView) ((AddMgrBankCardActivity) getActivity()).getFragment(1)).refreshBankCard();
            callbackGoto.gotoView(1);
        } else if (cmdID == HTTPConstant.CMD_WITHDRAWALBANK) {
            WithdrawalBankData bankListData = (WithdrawalBankData) baseData;
            // Clears the bank list before adding, so each reply fully replaces it.
            bankListAdapter.clear();
            bankListAdapter.addAll(bankListData.bankInfoArrayList);
        }
    }

    private void timeCount() {
        // 在主线程更新获取验证码按钮的倒计时
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The tick carrying 0 re-enables the button, restores its label, and stops and
                // releases the timer.
                if (msg.what <= 0) {
                    getCheckNumBtn.setEnabled(true);
                    getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_22));
                    timer.cancel();
                    timer = null;

                } else {
                    getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_23, msg.what));
                }
            }
        };
        timeCounter = TIME_COUNT;
        // Any countdown already running is cancelled, so only one timer ever posts ticks. A
        // restart begins again from 45.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 获取短信验证码倒计时
                Message msg = new Message();
                // The post-decrement sends the value before it drops, so the first tick, which
                // runs with no delay, shows 45.
                msg.what = timeCounter--;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Resets the bank choice, the account number, the province choice and the code field. If a
     * countdown is running, it is stopped and the code button is restored. INVISIBLE hides the
     * alert while keeping its space in the layout.
     */
    private void clearData() {
        bankSelector.setSelection(0);
        bankNum.setText("");
        stateSelector.setSelection(0);
        checkNumEd.setText("");
        if (timer != null) {
            getCheckNumBtn.setEnabled(true);
            getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_22));
            timer.cancel();
            timer = null;
        }
        alertText.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends the list to the adapter without removing entries already there.
     */
    private void setDistrictAdapter(DistrictAdapter adapter, ArrayList<DistricInfo> list) {
        adapter.addAll(list);
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_ADD_BANK) {
            ProgressHUD.showError(mContext, event.getErrMsg(), true);
            clearData();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        if (event.cmdID == HTTPConstant.CMD_ADD_BANK) {
            clearData();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            hideKeyboard();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbackGoto = (GotoOtherView) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbackGoto = null;
    }
}
