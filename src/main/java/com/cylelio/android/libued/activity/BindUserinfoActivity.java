/*
 * Runs a three-step flow for binding a phone number or an email address: enter the address, enter
 * a five-digit code, then see a success screen. bindType picks which string-array entries are
 * shown (its value is the array index) and which request objects go through HTTPClient. Server
 * replies come back later through onEvent, which hands each one by command id to an after*
 * handler; that handler checks that the echoed address still matches the input field before moving
 * on. gotoWorkflow shows one of the three layouts and advances the progress bar. A 60-second
 * countdown on the re-send button is shared through the isReadSeconding flag, which onPause also
 * clears.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BindEmailData;
import com.cylelio.android.libued.data.BindEmailSendData;
import com.cylelio.android.libued.data.BindPhoneData;
import com.cylelio.android.libued.data.BindPhoneSendData;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.Validation;
import com.cylelio.android.libued.view.ProgressManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(resName = "activity_bind_userinfo")
public class BindUserinfoActivity extends BaseActivity {

    /**
     * Intent-extra key under which a caller passes the BindType to this screen.
     */
    public static final String BIND_TYPE = "bindType";
    /**
     * Injected from the launching intent; afterViews falls back to BIND_PHONE when it is absent,
     * because initWorkflowText indexes the string arrays with it.
     */
    @Extra(BIND_TYPE)
    BindType bindType;
    @ViewById(resName = "bind_name")
    TextView bindNameEditText;
    @ViewById(resName = "bind_info")
    EditText bindInfoEditText;
    /**
     * Each of the tip arrays is indexed by bindType.getValue(), so each must hold an entry at
     * index 0 (phone) and index 1 (email).
     */
    @StringArrayRes(resName = "bind_address_tip")
    String[] addressTips;
    @StringArrayRes(resName = "bind_for_input_tip")
    String[] forInputsTips;
    @ViewById(resName = "bind_validate_code")
    EditText validateCodeEditText;
    @ViewById(resName = "bind_get_validate_code")
    Button getValidateCodeBtn;
    @ViewById(resName = "bind_achieve")
    Button achieveBtn;
    @ViewById(resName = "bind_nameinfo")
    TextView nameinfoTextView;
    @StringArrayRes(resName = "bind_modify_tip")
    String[] modifyTips;
    @ViewById(resName = "bind_modify_phone")
    Button modifyPhoneBtn;
    @ViewById(resName = "bind_success_title")
    TextView successTitleTextView;
    @StringArrayRes(resName = "bind_success_tip")
    String[] successTips;
    @ViewById(resName = "bind_success_info")
    TextView successInfoTextView;
    @ViewById(resName = "bind_phone_or_email")
    TextView phoneOrEmailTextView;

    @ViewById(resName = "bind_goto_next")
    Button gotoNextBtn;

    @ViewById(resName = "bind_workflow_1")
    RelativeLayout bindWorkflow1;//绑定手机，第一阶段:输入邮箱/手机
    @ViewById(resName = "bind_workflow_2")
    RelativeLayout bindWorkflow2;//绑定手机，第二阶段,填写验证码
    @ViewById(resName = "bind_workflow_3")
    RelativeLayout bindWorkflow3;//绑定手机，第三阶段，绑定成功

    /**
     * Index order matters: 0, 1 and 2 here are the same numbers gotoWorkflow receives and passes
     * to progressManager.setStep.
     */
    public List<View> workflowViews = new ArrayList<View>(3);

    private String validateCodeFromRemote="";
    @ViewById(resName = "bind_input_error")
    TextView inputError;
    @ViewById(resName = "bind_input_error2")
    TextView inputError2;

    ReadSecondController readSecondController;
    @ViewById(resName = "bind_reget_validate_code")
    Button regetValidateCodeBtn;
    @StringRes(resName = "bind_reget_validate")
    String regetValidateCodeTip;
    @StringRes(resName = "bind_reget_validate_waiting")
    String regetValidateCodeWaitingTip;

    /**
     * True while a countdown runs. The background loop re-reads it every second, so clearing it
     * (onPause) ends the countdown after the current sleep; onPostExecute then clears it again and
     * restores the button label.
     */
    boolean isReadSeconding=false;

    @ViewById(resName = "progress_bar")
    ViewGroup rootView;
    ProgressManager progressManager;
    @StringArrayRes(resName = "bind_progress_bar_tip")
    String[] progressBarTips;
    @ViewById(resName = "title_1")
    TextView progressTitle;

    @AfterViews
    void afterViews() {
        setTitle(R.string.fragment_name_2);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // A default is needed because getValue() on a null bindType would throw in
        // initWorkflowText and initProgress.
        if (bindType == null)
            bindType = BindType.BIND_PHONE;
        initUi();
    }

    public void initUi() {
        initWorkflowViewsList();
        initWorkflowText();
        initProgressBar();
    }


    public void initProgressBar() {
        // Deferred with post so it runs after the layout pass; gotoWorkflow dereferences
        // progressManager, so it relies on this task having run first.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                initProgress();
            }
        });
    }

    public void initWorkflowViewsList() {
        workflowViews.add(bindWorkflow1);
        workflowViews.add(bindWorkflow2);
        workflowViews.add(bindWorkflow3);

    }

    public void initWorkflowText() {
        bindNameEditText.setText(addressTips[bindType.getValue()]);
        bindInfoEditText.setHint(forInputsTips[bindType.getValue()]);
        nameinfoTextView.setText(addressTips[bindType.getValue()]);
        modifyPhoneBtn.setText(modifyTips[bindType.getValue()]);
        // Underlines the text so the button looks like a link.
        modifyPhoneBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        successInfoTextView.setText(successTips[bindType.getValue()]);
    }

    private void initProgress() {
        progressTitle.setText(progressBarTips[bindType.getValue()]);
        // ProgressManager gets 3 steps plus the id-name prefixes "title_" and "step_container_",
        // matching the three workflow layouts.
        progressManager = new ProgressManager(rootView, 3, "title_", "step_container_");

        // Starts below every index 0..2 that gotoWorkflow passes, so the first setStep call is a
        // change from it.
        progressManager.curStep = -1;
    }

    @Click(resName = "bind_get_validate_code")
    void clickGetValidateCodeBtn() {
        String info = bindInfoEditText.getText().toString();
        boolean validate=false;
        // Only the two known types are validated; any other value leaves validate false and shows
        // the error.
        if (bindType == BindType.BIND_PHONE){
            validate=Validation.isPhoneNumber(info);
        }else if (bindType == BindType.BIND_EMAIL){
            validate=Validation.validateEmail(info);
        }
        if(validate) {
            inputError.setVisibility(View.INVISIBLE);
            // If a countdown is still running (the user went back with the modify button), no new
            // code is requested; the flow just returns to step 2, and readSecond will not start a
            // second timer.
            if (isReadSeconding) {
                gotoSecondWorkflowAndReadSecond();
            } else
                getValidateCode();
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }

    @Click(resName = "bind_goto_next")
    void clickGotoNext() {
        String validateCodeUserInput = validateCodeEditText.getText().toString();
        boolean validate=validateValidateCode(validateCodeUserInput);
        if (validate) {
            sendValidateCode();
            inputError2.setVisibility(View.INVISIBLE);
        }else{
            inputError2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Accepts exactly five characters that Validation.validateIsNumber accepts: "01234" passes,
     * while null, "1234" and "123456" fail.
     */
    boolean validateValidateCode(String validateCode){
        boolean result =false;
        if(validateCode!=null && validateCode.length()==5 && Validation.validateIsNumber(validateCode)){
            result=true;
        }
        return result;
    }

    @Click(resName = "bind_achieve")
    void clickBindAchieve() {
        // The result carries the typed address under "info" and the enum under "name" (enums are
        // Serializable), returned with PersonalCenterActivity.BIND_INFO_RETURN.
        Intent intent=new Intent(this,PersonalCenterActivity_.class);
        String info=bindInfoEditText.getText().toString();
        intent.putExtra("info",info);
        intent.putExtra("name",bindType);
        setResult(PersonalCenterActivity.BIND_INFO_RETURN, intent);
        finish();
    }
    String voidNullString(String s){
        return s==null?"":s;
    }

    public void gotoThirdWorkflow() {
        String info = bindInfoEditText.getText().toString();
        // Puts the current input into the "###" placeholder of the success title before showing
        // step 3.
        successTitleTextView.setText(successTitleTip.replace("###", info));
        gotoWorkflow(2);//绑定成功
    }

    @StringRes(resName = "bind_success_title")
    String successTitleTip;

    public void gotoSecondWorkflow() {
        String info = bindInfoEditText.getText().toString();
        phoneOrEmailTextView.setText(info);

        gotoWorkflow(1);
    }

    /**
     * Returns to the first step; the countdown, if running, keeps going.
     */
    @Click(resName = "bind_modify_phone")
    void gotoFirstWorkflow() {
        gotoWorkflow(0);
    }

    public void readSecond() {
        // An AsyncTask instance can execute only once, so a new instance is built, but only when
        // no earlier task is still RUNNING; this keeps at most one countdown alive.
        if(readSecondController==null || readSecondController.getStatus() != AsyncTask.Status.RUNNING) {
            readSecondController=new ReadSecondController();
            readSecondController.execute();
        }
    }

    /**
     * Counts 60 down to 0, publishing one value per second, so 61 updates over about 61 seconds;
     * progress updates and completion run on the UI thread and write the re-send button label.
     */
    class ReadSecondController extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            isReadSeconding=true;

            // The flag is checked on every pass, so the count can stop early without cancelling
            // the task.
            for (int i = 60; i > -1 && isReadSeconding; i--) {
                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Fills the waiting template with the remaining seconds, e.g. "###" becomes "42".
            String info=regetValidateCodeWaitingTip.replace("###",progress[0]+"");
            regetValidateCodeBtn.setText(info);
        }

        @Override
        protected void onPostExecute(Void para) {
            isReadSeconding=false;
            regetValidateCodeBtn.setText(regetValidateCodeTip);
        }
    }

    /**
     * Hidden layouts use GONE so they take no space; an index outside 0..2 hides all three.
     */
    public void gotoWorkflow(int theViewYouWantVisible) {
        progressManager.setStep(theViewYouWantVisible);
        for (int i = 0; i < workflowViews.size(); i++) {
            if (i == theViewYouWantVisible) {
                workflowViews.get(i).setVisibility(View.VISIBLE);
            } else {
                workflowViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        isReadSeconding=false;//停止计时
        super.onPause();
    }

    @Click(resName = "bind_reget_validate_code")
    void regetValidateCode() {
        // Taps during the countdown are ignored, so a new code can be requested only after it
        // ends.
        if(!isReadSeconding)
            getValidateCode();
    }


    public void getValidateCode() {
        String info = bindInfoEditText.getText().toString();
        // Shows a status message first; the reply arrives later in onEvent under the matching
        // *_SEND command id.
        showStatus(ResourcesUtils.getString(R.string.binduserinfoactivity_T1),false);
        switch (bindType) {
            case BIND_PHONE: {
                BindPhoneSendData phoneData = new BindPhoneSendData();
                phoneData.setMobile(info);
                HTTPClient.getClient().request(phoneData);
                break;
            }
            case BIND_EMAIL: {
                BindEmailSendData emailData = new BindEmailSendData();
                emailData.setEmail(info);
                HTTPClient.getClient().request(emailData);
                break;
            }
            default:
                break;
        }
    }

    public void sendValidateCode() {
        String validateCodeUserInput = validateCodeEditText.getText().toString();
        String emailOrPhone = bindInfoEditText.getText().toString();
        // Sends the typed address together with the code; the reply comes back in onEvent as
        // CMD_BIND_PHONE or CMD_BIND_EMAIL.
        showStatus(ResourcesUtils.getString(R.string.binduserinfoactivity_T2),false);
        switch (bindType) {
            case BIND_PHONE: {
                BindPhoneData bindPhoneData = new BindPhoneData();
                bindPhoneData.setMobile(emailOrPhone);
                bindPhoneData.setCode(validateCodeUserInput);
                HTTPClient.getClient().request(bindPhoneData);
                break;
            }
            case BIND_EMAIL:{
                BindEmailData bindEmailData = new BindEmailData();
                bindEmailData.setEmail(emailOrPhone);
                bindEmailData.setCode(validateCodeUserInput);
                HTTPClient.getClient().request(bindEmailData);
                break;
            }

        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        // HTTP events are routed by cmdID and error events show their message; every event is
        // still forwarded to the base class.
        if (event.getType().equals("http_event")) {
            int cmd = ((HttpEvent) event).cmdID;
            BaseData resultObj = ((HttpEvent) event).getData();
            // command ids of the bind requests
            switch (cmd) {
                case HTTPConstant.CMD_BIND_PHONE:
                    afterBindPhone(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_PHONE_SEND:
                    afterSendPhone(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_EMAIL:
                    afterBindEmail(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_EMAIL_SEND:
                    afterSendEmail(resultObj);
                    break;
                default:
                    break;
            }
        }
        if(event.getType().equals("error_event")){
            ErrorEvent errorEvent=(ErrorEvent)event;
            showSuccess(errorEvent.getErrMsg(),false);
        }
        super.onEvent(event);
    }

    void gotoSecondWorkflowAndReadSecond(){
        // Starts the countdown before switching to step 2, so the button already shows the waiting
        // text.
        readSecond();
        gotoSecondWorkflow();
    }

    public void afterSendEmail(Object resultObj){
        BindEmailSendData data = (BindEmailSendData) resultObj;
        String emailOrPhone = bindInfoEditText.getText().toString();
        // The reply echoes the address it was sent for; if the user edited the field in the
        // meantime the strings differ, so the error shows and the flow stays on step 1.
        if(emailOrPhone.equals(data.getEmail())) {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T3),false);
            gotoSecondWorkflowAndReadSecond();
            inputError.setVisibility(View.INVISIBLE);
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }
    public void afterSendPhone(Object resultObj){
        BindPhoneSendData data = (BindPhoneSendData) resultObj;
        String emailOrPhone = bindInfoEditText.getText().toString();
        if(emailOrPhone.equals(data.getMobile())) {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T4),false);
            gotoSecondWorkflowAndReadSecond();
            inputError.setVisibility(View.INVISIBLE);
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }
    /**
     * On a matching echo the flow moves to step 3; otherwise a failure message and inputError2
     * appear while the flow stays on step 2.
     */
    public void afterBindEmail(Object resultObj){
        BindEmailData data = (BindEmailData) resultObj;
        String emailUserInput = bindInfoEditText.getText().toString();
        if(emailUserInput.equals(data.getEmail())) {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T5),false);
            gotoThirdWorkflow();
        }else{
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T6),false);
            inputError2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same matching rule as afterBindEmail, comparing the echoed mobile number with the current
     * input.
     */
    public void afterBindPhone(Object resultObj){
        BindPhoneData data = (BindPhoneData) resultObj;
        String phoneUserInput = bindInfoEditText.getText().toString();
        if(phoneUserInput.equals(data.getMobile())) {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T5),false);
            gotoThirdWorkflow();
        }else{
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T6),false);
            inputError2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * value is the index into the tip string arrays; name is read from resources when the enum
     * class is first loaded.
     */
    public enum BindType {
        BIND_PHONE(0,ResourcesUtils.getString(R.string.coupons_condition_5)), BIND_EMAIL(1,ResourcesUtils.getString(R.string.binduserinfoactivity_T7));

        BindType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        private int value;
        private String name;

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; a value with no match, such as 2, returns null.
         */
        public static BindType getBindType(int value) {
            for (BindType type : BindType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
