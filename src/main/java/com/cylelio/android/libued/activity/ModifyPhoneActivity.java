/*
 * Runs the phone-number version of a three-step change or first binding. Step 1 confirms the
 * currently bound number (taskParam) with a numeric code, step 2 requests and submits a code for a
 * new number, and step 3 shows the new number and returns it. Which of layout1..layout3 is visible
 * is the step state. Requests go out through HTTPClient; httpEventHandler routes replies by
 * command id to dealGetValidateCode, dealBind or dealUnBind and also updates the ismobile flag on
 * the user data held by UedApp.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BindPhoneData;
import com.cylelio.android.libued.data.BindPhoneSendData;
import com.cylelio.android.libued.data.UnBindPhoneData;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_modify_phone")
public class ModifyPhoneActivity extends BaseModifyActivity {

    /**
     * Selects the entry step in initLayout and becomes the result code in gotoNext3.
     */
    @Extra("TASK_TYPE")
    int taskType;

    /**
     * Number currently bound; displayed in the notice, used for the step-1 code request, and
     * compared with the echoed number on step 1.
     */
    @Extra("TASK_PARAM")
    String taskParam;

    @ViewById(resName = "modify_phone_goto_next_1")
    Button gotoNext1Btn;

    @ViewById(resName = "modify_phone_goto_next_2")
    Button gotoNext2Btn;

    @ViewById(resName = "modify_phone_goto_next_3")
    Button gotoNext3Btn;

    @ViewById(resName = "modify_phone_workflow_1")
    RelativeLayout layout1;

    @ViewById(resName = "modify_phone_workflow_2")
    RelativeLayout layout2;

    @ViewById(resName = "modify_phone_workflow_3")
    RelativeLayout layout3;

    @ViewById(resName = "modify_phone_notice")
    TextView noticeTextView;

    @ViewById(resName = "modify_phone_new_number")
    EditText newNumberEditText;

    @ViewById(resName = "modify_phone_old_validate_code")
    EditText oldValidateCodeEditText;

    @ViewById(resName = "modify_phone_new_validate_code")
    EditText newValidateCodeEditText;

    @ViewById(resName = "modify_phone_get_old_validate_code")
    Button getOldValidateCodeBtn;

    @ViewById(resName = "modify_phone_get_new_validate_code")
    Button getNewValidateCodeBtn;

    @ViewById(resName = "modify_phone_error1")
    TextView error1TextView;

    @ViewById(resName = "modify_phone_error2")
    TextView error2TextView;

    @ViewById(resName = "modify_phone_error3")
    TextView error3TextView;

    @ViewById(resName = "modify_phone_success_title")
    TextView modifySuccessTitleTextView;

    @AfterViews
    void myAfterViews() {
        // HTTP event ids this screen listens for
        interestEventList = new int[] {
                HTTPConstant.CMD_BIND_EMAIL_SEND,
                HTTPConstant.CMD_BIND_EMAIL,
                HTTPConstant.CMD_UN_BIND_EMAIL,
                HTTPConstant.CMD_BIND_PHONE_SEND,
                HTTPConstant.CMD_BIND_PHONE,
                HTTPConstant.CMD_UN_BIND_PHONE
        };
        setTitle(R.string.fragment_name_2);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // Called last since it reads the injected layouts to fill layoutArray.
        initLayout();
    }

    /**
     * Step 1 submit: the code must pass validateIsNumber and have exactly validateCodeLength
     * characters, else error1 shows and no request is sent. The step only changes when dealUnBind
     * sees success.
     */
    @Click(resName = "modify_phone_goto_next_1")
    void gotoNext1() {
        String code = oldValidateCodeEditText.getText().toString();
        if (!Validation.validateIsNumber(code) || code.length() != validateCodeLength) {
            error1TextView.setVisibility(View.VISIBLE);
        } else {
            UnBindPhoneData data = new UnBindPhoneData();
            data.setCode(code);
            HTTPClient.getClient().request(data);
            error1TextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Step 2 submit: same code rule, with error3 on failure. The mobile sent is read from the edit
     * field at click time, and dealBind compares the reply against that field again.
     */
    @Click(resName = "modify_phone_goto_next_2")
    void gotoNext2() {
        String code = newValidateCodeEditText.getText().toString();
        if (!Validation.validateIsNumber(code) || code.length() != validateCodeLength) {
            error3TextView.setVisibility(View.VISIBLE);
        } else {
            BindPhoneData bindPhoneData = new BindPhoneData();
            bindPhoneData.setMobile(newNumberEditText.getText().toString());
            bindPhoneData.setCode(code);
            HTTPClient.getClient().request(bindPhoneData);
            error3TextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the new number with taskType as both extra and result code, then closes.
     */
    @Click(resName = "modify_phone_goto_next_3")
    void gotoNext3() {
        Intent intent = new Intent(this, PersonalCenterActivity_.class);
        String info = newNumberEditText.getText().toString();
        intent.putExtra(TASK_PARAM, info);
        intent.putExtra(TASK_TYPE, taskType);
        setResult(taskType, intent);
        finish();
    }

    /**
     * The current number is sent unchecked; dealGetValidateCode accepts the reply only while step
     * 1 is visible.
     */
    @Click(resName = "modify_phone_get_old_validate_code")
    void clickGetOldValidateCode() {
        BindPhoneSendData phoneData = new BindPhoneSendData();
        phoneData.setMobile(taskParam);
        HTTPClient.getClient().request(phoneData);
    }

    /**
     * Only a value accepted by Validation.isPhoneNumber is sent; otherwise error2 shows.
     */
    @Click(resName = "modify_phone_get_new_validate_code")
    void clickGetNewValidateCode() {
        String info = newNumberEditText.getText().toString();
        if (!Validation.isPhoneNumber(info)) {
            error2TextView.setVisibility(View.VISIBLE);
        } else {
            BindPhoneSendData phoneData = new BindPhoneSendData();
            phoneData.setMobile(info);
            HTTPClient.getClient().request(phoneData);
            error2TextView.setVisibility(View.INVISIBLE);
        }
    }

    @Click(resName = "modify_phone_new_number_clear")
    void clearNewNumber() {
        newNumberEditText.setText("");
    }

    /**
     * A code-send reply counts only if its mobile matches the number for the visible step:
     * taskParam on step 1, the edit field on step 2. For example, on step 2 a reply echoing the
     * typed number disables the request button, enables next, and replaces readSecondController
     * after stopping the old one. If the field was edited in the meantime, the T2 message shows
     * instead.
     */
    void dealGetValidateCode(Object resultObj) {
        BindPhoneSendData data = (BindPhoneSendData) resultObj;
        String newNumber = newNumberEditText.getText().toString();
        if (getWorkflowIndex() == 1 && taskParam.equals(data.getMobile())) {
            setBtnDisEnable(getOldValidateCodeBtn);
            setBtnEnable(gotoNext1Btn);
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T4), false);
            stopPreReadSecondController();
            readSecondController = new ReadSecondController(getOldValidateCodeBtn);
            readSecondController.execute();
        } else if (getWorkflowIndex() == 2 && newNumber.equals(data.getMobile())) {
            setBtnDisEnable(getNewValidateCodeBtn);
            setBtnEnable(gotoNext2Btn);
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T4), false);
            stopPreReadSecondController();
            readSecondController = new ReadSecondController(getNewValidateCodeBtn);
            readSecondController.execute();
        } else {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T2), false);
        }
    }

    /**
     * errcode 0 together with errmsg "ok" is the only success; it moves to step 2, otherwise the
     * screen stays on step 1.
     */
    void dealUnBind(Object resultObj) {
        UnBindPhoneData data = (UnBindPhoneData) resultObj;
        if (data.errcode == 0
                && "ok".equals(data.errmsg)) {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T3), false);
            showWorkflow(2);
        } else {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T4), false);
        }
    }

    /**
     * layout1 visible gives 1, else layout2 visible gives 2, and every other state, including step
     * 3, gives 1.
     */
    int getWorkflowIndex() {
        int index = 1;
        if (layout1.getVisibility() == View.VISIBLE) {
            index = 1;
        } else if (layout2.getVisibility() == View.VISIBLE) {
            index = 2;
        }
        return index;
    }

    /**
     * 1-based: showWorkflow(3) shows layoutArray[2] and sets the rest GONE, while 0 or 4 hides all
     * steps. Relies on initLayout having filled layoutArray.
     */
    void showWorkflow(int layoutIndex) {
        int arrayIndex = layoutIndex - 1;
        for (int i = 0; i < layoutArray.length; i++) {
            if (i == arrayIndex) {
                layoutArray[i].setVisibility(View.VISIBLE);
            } else {
                layoutArray[i].setVisibility(View.GONE);
            }
        }
    }

    void dealBind(Object obj) {
        BindPhoneData data = (BindPhoneData) obj;
        String info = newNumberEditText.getText().toString();
        // Success requires the reply's mobile to equal the edit field's current text.
        if (info.equals(data.getMobile())) {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T5), false);
            // the success title carries a "###" placeholder for the new number
            String originSuccessTip = modifySuccessTitleTextView.getText().toString();
            // Every "###" is replaced, so the placeholder is used up by the first success.
            modifySuccessTitleTextView.setText(originSuccessTip.replace("###", info));
            showWorkflow(3);
        } else {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T6), false);
        }
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {

        // These four ids all go to dealGetValidateCode, which reads the reply as
        // BindPhoneSendData.
        if (cmdID == HTTPConstant.CMD_BIND_EMAIL_SEND ||
                cmdID == HTTPConstant.CMD_BIND_EMAIL ||
                cmdID == HTTPConstant.CMD_UN_BIND_EMAIL ||
                cmdID == HTTPConstant.CMD_BIND_PHONE_SEND) {
            dealGetValidateCode(baseData);
        } else if (cmdID == HTTPConstant.CMD_BIND_PHONE) {
            // ismobile is set on the shared user data as soon as the bind reply arrives, before
            // dealBind compares the numbers.
            UedApp.getInstance().userInfo.getUserData().setIsmobile(true);
            dealBind(baseData);
        } else if (cmdID == HTTPConstant.CMD_UN_BIND_PHONE) {
            // Likewise cleared before dealUnBind checks errcode and errmsg.
            UedApp.getInstance().userInfo.getUserData().setIsmobile(false);
            dealUnBind(baseData);
        }
    }

    /**
     * Fills layoutArray in step order before the first showWorkflow. Modify starts at step 1 with
     * the current number shown in fake-bold, bind skips to step 2, and other taskType values leave
     * the layouts as inflated.
     */
    void initLayout() {
        layoutArray[0] = layout1;
        layoutArray[1] = layout2;
        layoutArray[2] = layout3;
        if (taskType == TASK_MODIFY_PHONE) {
            noticeTextView.setText(taskParam);
            TextPaint tp = noticeTextView.getPaint();
            tp.setFakeBoldText(true);
            showWorkflow(1);
        } else if (taskType == TASK_BIND_PHONE) {
            showWorkflow(2);
        }
    }

}
