/*
 * Drives a three-step change or first binding of the account email. Step 1 proves ownership of the
 * current address (taskParam) with a numeric code. Step 2 requests and submits a code for a new
 * address, and step 3 shows the result and returns it to the caller. Only one of layout1..layout3
 * is visible at a time, and that visibility is the screen's step state, which getWorkflowIndex
 * reads back. Clicks build request objects for HTTPClient; replies arrive in httpEventHandler,
 * which dispatches by command id to dealGetValidateCode, dealUnBind or dealBind, and those
 * handlers enable buttons or advance the step.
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
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BindEmailData;
import com.cylelio.android.libued.data.BindEmailSendData;
import com.cylelio.android.libued.data.UnBindEmailData;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_modify_email")
public class ModifyEmailActivity extends BaseModifyActivity {

    /**
     * Chooses the entry step in initLayout and is sent back as the result code when the screen
     * finishes.
     */
    @Extra("TASK_TYPE")
    int taskType;

    /**
     * Address currently bound to the account; shown in the notice, sent for the step-1 code, and
     * compared with the echoed address in dealGetValidateCode.
     */
    @Extra("TASK_PARAM")
    String taskParam;

    @ViewById(resName = "modify_email_goto_next_1")
    Button gotoNext1Btn;

    @ViewById(resName = "modify_email_goto_next_2")
    Button gotoNext2Btn;

    @ViewById(resName = "modify_email_goto_next_3")
    Button gotoNext3Btn;

    @ViewById(resName = "modify_email_workflow_1")
    RelativeLayout layout1;

    @ViewById(resName = "modify_email_workflow_2")
    RelativeLayout layout2;

    @ViewById(resName = "modify_email_workflow_3")
    RelativeLayout layout3;

    @ViewById(resName = "modify_email_notice")
    TextView noticeTextView;

    /**
     * New address typed by the user; read by the step-2 code request, the bind request, the bind
     * check in dealBind and the result returned in gotoNext3.
     */
    @ViewById(resName = "modify_email_new_number")
    EditText newAddressEditText;

    @ViewById(resName = "modify_email_old_validate_code")
    EditText oldValidateCodeEditText;

    @ViewById(resName = "modify_email_new_validate_code")
    EditText newValidateCodeEditText;

    @ViewById(resName = "modify_email_get_old_validate_code")
    Button getOldValidateCodeBtn;

    @ViewById(resName = "modify_email_get_new_validate_code")
    Button getNewValidateCodeBtn;

    @ViewById(resName = "modify_email_error1")
    TextView error1TextView;

    @ViewById(resName = "modify_email_error2")
    TextView error2TextView;

    @ViewById(resName = "modify_email_error3")
    TextView error3TextView;

    @ViewById(resName = "modify_email_success_title")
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
        // Runs last because layout1..layout3 are only injected once views are bound, and
        // initLayout needs them to fill layoutArray.
        initLayout();
    }

    /**
     * Step 1 submit: the old-address code must be all digits and exactly validateCodeLength
     * characters, otherwise error1 shows and nothing is sent; with a length of 6, "12345" and
     * "12a456" are both rejected. The step only advances when dealUnBind sees a successful reply.
     */
    @Click(resName = "modify_email_goto_next_1")
    void gotoNext1() {
        String code = oldValidateCodeEditText.getText().toString();
        if (!Validation.validateIsNumber(code) || code.length() != validateCodeLength) {
            error1TextView.setVisibility(View.VISIBLE);
        } else {
            UnBindEmailData data = new UnBindEmailData();
            data.setCode(code);
            HTTPClient.getClient().request(data);
            error1TextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Step 2 submit: same code rule as step 1 but reported in error3; the request carries whatever
     * address is in the edit field at click time, which dealBind later compares with the reply.
     */
    @Click(resName = "modify_email_goto_next_2")
    void gotoNext2() {
        String code = newValidateCodeEditText.getText().toString();
        if (!Validation.validateIsNumber(code) || code.length() != validateCodeLength) {
            error3TextView.setVisibility(View.VISIBLE);
        } else {
            BindEmailData data = new BindEmailData();
            data.setEmail(newAddressEditText.getText().toString());
            data.setCode(code);
            HTTPClient.getClient().request(data);
            error3TextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Step 3 finish: passes the new address and taskType back, using taskType itself as the result
     * code, so the caller can tell a modify from a first bind.
     */
    @Click(resName = "modify_email_goto_next_3")
    void gotoNext3() {
        Intent intent = new Intent(this, PersonalCenterActivity_.class);
        String info = newAddressEditText.getText().toString();
        intent.putExtra(TASK_PARAM, info);
        intent.putExtra(TASK_TYPE, taskType);
        setResult(taskType, intent);
        finish();
    }

    /**
     * Sends no input check; the reply is accepted only on step 1 and only if it echoes taskParam.
     */
    @Click(resName = "modify_email_get_old_validate_code")
    void clickGetOldValidateCode() {
        BindEmailSendData data = new BindEmailSendData();
        data.setEmail(taskParam);
        HTTPClient.getClient().request(data);
    }

    @Click(resName = "modify_email_new_number_clear")
    void clearNewNumber() {
        newAddressEditText.setText("");
    }

    /**
     * Requests a code for the new address only if it passes validateEmail and is shorter than
     * validateEmailLength; error2 reports either failure.
     */
    @Click(resName = "modify_email_get_new_validate_code")
    void clickGetNewValidateCode() {
        String info = newAddressEditText.getText().toString();
        if (!Validation.validateEmail(info) || info.length() >= validateEmailLength) {
            error2TextView.setVisibility(View.VISIBLE);
        } else {
            BindEmailSendData data = new BindEmailSendData();
            data.setEmail(info);
            HTTPClient.getClient().request(data);
            error2TextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Accepts a code-send reply only when the echoed address belongs to the visible step:
     * taskParam on step 1, the typed address on step 2. On a match the request button is disabled,
     * that step's next button enabled, and the earlier ReadSecondController stopped before a new
     * one is started on the request button. A reply that fits neither case, for example because
     * the user edited the address after asking, shows the T2 message instead.
     */
    void dealGetValidateCode(Object resultObj) {
        BindEmailSendData data = (BindEmailSendData) resultObj;
        String newAddress = newAddressEditText.getText().toString();
        if (getWorkflowIndex() == 1 && taskParam.equals(data.getEmail())) {
            setBtnDisEnable(getOldValidateCodeBtn);
            setBtnEnable(gotoNext1Btn);
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T1), false);
            stopPreReadSecondController();
            readSecondController = new ReadSecondController(getOldValidateCodeBtn);
            readSecondController.execute();
        } else if (getWorkflowIndex() == 2 && newAddress.equals(data.getEmail())) {
            setBtnDisEnable(getNewValidateCodeBtn);
            setBtnEnable(gotoNext2Btn);
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T1), false);
            stopPreReadSecondController();
            readSecondController = new ReadSecondController(getNewValidateCodeBtn);
            readSecondController.execute();
        } else {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T2), false);
        }
    }

    /**
     * Success needs errcode 0 and errmsg exactly "ok"; a null errmsg counts as failure because
     * equals is called on the literal. Success moves to step 2; anything else stays on step 1.
     */
    void dealUnBind(Object resultObj) {
        UnBindEmailData data = (UnBindEmailData) resultObj;
        if (data.errcode == 0
                && "ok".equals(data.errmsg)) {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T3), false);
            showWorkflow(2);
        } else {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T4), false);
        }
    }

    /**
     * layout1 visible gives 1, else layout2 visible gives 2, and any other state, step 3 included,
     * also gives 1.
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
     * layoutIndex is 1-based: showWorkflow(2) makes layoutArray[1] VISIBLE and the other two GONE,
     * so hidden steps take no space. An index outside 1..length hides every step, and layoutArray
     * must already be filled by initLayout.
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
        BindEmailData data = (BindEmailData) obj;
        String info = newAddressEditText.getText().toString();
        // The bind counts as done only when the reply's address equals the text still in the edit
        // field.
        if (info.equals(data.getEmail())) {
            showSuccess(ResourcesUtils.getString(R.string.BindUserinfoActivity_T5), false);
            // the success title carries a "###" placeholder for the new address
            String originSuccessTip = modifySuccessTitleTextView.getText().toString();
            // replace swaps every "###", so after the first success the placeholder is gone and a
            // later call leaves the title unchanged.
            modifySuccessTitleTextView.setText(originSuccessTip.replace("###", info));
            showWorkflow(3);
        } else {
            showSuccess(ResourcesUtils.getString(R.string.binduserinfoactivity_T6), false);
        }
    }

    /**
     * Any other id, including the phone ids registered in interestEventList, is ignored here.
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_BIND_EMAIL_SEND) {
            dealGetValidateCode(baseData);
        } else if (cmdID == HTTPConstant.CMD_BIND_EMAIL) {
            dealBind(baseData);
        } else if (cmdID == HTTPConstant.CMD_UN_BIND_EMAIL) {
            dealUnBind(baseData);
        }
    }

    /**
     * Fills layoutArray in step order before any showWorkflow call. Modify shows the current
     * address in fake-bold text and starts at step 1, bind starts at step 2, and any other
     * taskType leaves the layouts' visibility as inflated.
     */
    void initLayout() {
        layoutArray[0] = layout1;
        layoutArray[1] = layout2;
        layoutArray[2] = layout3;
        if (taskType == TASK_MODIFY_EMAIL) {
            noticeTextView.setText(taskParam);
            TextPaint tp = noticeTextView.getPaint();
            tp.setFakeBoldText(true);
            showWorkflow(1);
        } else if (taskType == TASK_BIND_EMAIL) {
            showWorkflow(2);
        }
    }

}
