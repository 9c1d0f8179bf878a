/*
 * Lets a user reset a forgotten password in two steps. getValidateCode checks the typed email or
 * phone number, reveals the password fields and submit button, sends an email or phone request and
 * starts a countdown on the code button. mysubmit then checks the code and both passwords and
 * sends a ResetPasswordData request. Server replies arrive in onEvent, which picks
 * sendValidateCode or submitReset by command ID. openByOther is set once in myAfterViews from the
 * launching intent and changes both the back behaviour and what happens after a successful reset.
 */
package com.cylelio.android.libued.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.ForgetPasswordEmailData;
import com.cylelio.android.libued.data.ForgetPasswordPhoneData;
import com.cylelio.android.libued.data.ResetPasswordData;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.scheme.UriHelper;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;
import com.cylelio.android.libued.util.Validation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action3;

@EActivity(resName = "activity_forget_password")
public class ForgetPasswordActivity extends BaseModifyActivity {

    @ViewById(resName = "forget_pw_info")
    EditText infoEditText;
    @ViewById(resName = "forget_pw_new_pw")
    EditText newPwEditText;
    @ViewById(resName = "forget_pw_new_pw2")
    EditText newPw2EditText;
    @ViewById(resName = "forget_pw_validate_code")
    EditText validateCodeEditText;
    @ViewById(resName = "forget_pw_get_validate_code")
    Button getValidateCodeBtn;
    @ViewById(resName = "forget_pw_submit")
    Button submitBtn;

    @ViewById(resName = "forget_pw_error_1")
    TextView error1TextView;
    @ViewById(resName = "forget_pw_error_2")
    TextView error2TextView;
    @ViewById(resName = "forget_pw_error_3")
    TextView error3TextView;
    @ViewById(resName = "forget_pw_error_4")
    TextView error4TextView;

    @StringRes(resName = "forget_pw_remark_tip")
    String inputTip;

    /**
     * Set in myAfterViews and read by submitReset, which calls the forget-password scheme action
     * only when this is true.
     */
    boolean openByOther = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @AfterViews
    void myAfterViews() {
        setTitle(R.string.ForgetPasswordActivity_T1);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // When another app launches this screen through a scheme link, the URI's query parameters
        // are passed to Scheme.getParameter and its return value is not kept. The left top-bar
        // text then shows Scheme.loginTitle, and both left views use backToSport instead of a
        // plain back press.
        if (Scheme.loginByOther(getIntent())) {
            openByOther = true;
            Map<String, String> params = UriHelper.queryParameters(getIntent().getData());

            Scheme.getParameter(params);

            topBarLeftTextView.setVisibility(View.VISIBLE);
            topBarLeftTextView.setText(Scheme.loginTitle);
            topBarLeftButton.setOnClickListener(backToSport);
            topBarLeftTextView.setOnClickListener(backToSport);
        } else {
            openByOther = false;
            topBarLeftButton.setOnClickListener(backPressedListener);
            topBarLeftTextView.setOnClickListener(backPressedListener);
        }
    }

    /**
     * Calls Scheme.TriggerUEDbetApp with "login-ued", true and an empty callback, then finishes
     * this screen whatever that call does.
     */
    View.OnClickListener backToSport = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Scheme.TriggerUEDbetApp("login-ued", true, new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> map) {

                }
            });
            finish();
        }
    };

    @Click(resName = "forget_pw_get_validate_code")
    void getValidateCode() {

        String info = infoEditText.getText().toString();
        boolean isEmail = Validation.isEmail(info);
        boolean isPhone = Validation.isPhoneNumber(info);
        // When neither format matches, the hint line becomes a red error, and because both flags
        // are false no request is sent below.
        if (!isEmail && !isPhone) {
            error1TextView.setText(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T2));
            int fontColor = getResources().getColor(R.color.error_tip);
            error1TextView.setTextColor(fontColor);
        } else {
            int fontColor = getResources().getColor(R.color.remark_tip);
            error1TextView.setTextColor(fontColor);
            error1TextView.setText(inputTip);
            // The password fields and submit button stay hidden until a well-formed email or phone
            // number has been entered once, and nothing here hides them again.
            submitBtn.setVisibility(View.VISIBLE);
            newPw2EditText.setVisibility(View.VISIBLE);
            newPwEditText.setVisibility(View.VISIBLE);
        }

        // The two checks are independent, so text accepted by both validators sends both requests
        // and restarts the countdown twice.
        if (isEmail) {
            ForgetPasswordEmailData data = new ForgetPasswordEmailData();
            data.setEmail(info);
            sendRequest(data);
        }
        if (isPhone) {
            ForgetPasswordPhoneData data = new ForgetPasswordPhoneData();
            data.setMobile(info);
            sendRequest(data);
        }
    }

    /**
     * Sends the request and locks the code button behind a fresh countdown at once, without
     * waiting for the reply. The reply is handled in onEvent under the command ID of the request
     * type.
     */
    void sendRequest(BaseData data) {
        HTTPClient.getClient().request(data);

        // A new ReadSecondController replaces the stored one and is bound to getValidateCodeBtn,
        // while submit becomes enabled.
        stopPreReadSecondController();
        readSecondController = new ReadSecondController(getValidateCodeBtn);
        readSecondController.execute();
        getValidateCodeBtn.setEnabled(false);
        submitBtn.setEnabled(true);
    }

    @Click(resName = "forget_pw_submit")
    void mysubmit() {

        boolean isValidateCode = Validation.isValidateCode(validateCodeEditText
                .getText().toString());
        boolean isPassword = Validation
                .isPassword(newPwEditText.getText().toString());
        boolean equalPassword = newPw2EditText
                .getText()
                .toString()
                .equals(newPwEditText.getText().toString());
        // All three checks run and each error line is set separately, so every problem shows at
        // once. The password comparison is exact, with no trimming.
        errorVisible(error2TextView, !isValidateCode);
        errorVisible(error3TextView, !isPassword);
        errorVisible(error4TextView, !equalPassword);
        if (isValidateCode && isPassword && equalPassword) {
            String info = infoEditText.getText().toString();
            ResetPasswordData data = new ResetPasswordData();
            // The same input goes into both mobile and email, and type marks which one applies: 2
            // for email, 1 for phone. If both validators match, phone wins because its type is set
            // last.
            data.setMobile(info);
            data.setEmail(info);
            data.setCode(validateCodeEditText.getText().toString());
            data.setPassword(newPwEditText.getText().toString());
            data.setCmfpassword(newPw2EditText.getText().toString());
            if (Validation.isEmail(info)) {
                data.setType(2);
            }
            if (Validation.isPhoneNumber(info)) {
                data.setType(1);
            }
            HTTPClient.getClient().request(data);
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Events are told apart by their type string. For HTTP events the command ID picks the
        // handler, and unknown IDs are ignored.
        if (event.getType().equals("http_event")) {
            int cmd = ((HttpEvent) event).cmdID;
            BaseData resultObj = ((HttpEvent) event).getData();
            switch (cmd) {
                case HTTPConstant.CMD_RESET_PASSWORD:
                    submitReset(resultObj);
                    break;
                case HTTPConstant.CMD_FORGET_PASSWORD_EMAIL:
                    sendValidateCode(resultObj);
                    break;
                case HTTPConstant.CMD_FORGET_PASSWORD_PHONE:
                    sendValidateCode(resultObj);
                    break;
            }
        }
        if (event.getType().equals("error_event")) {
            ErrorEvent errorEvent = (ErrorEvent) event;
            // Error events show their message through the same showSuccess popup used for results.
            showSuccess(errorEvent.getErrMsg(), false);
        }
        // The base class always receives the event after this class has handled it.
        super.onEvent(event);
    }

    /**
     * Success means errcode 0 and errmsg exactly "ok"; anything else shows the failure text and
     * keeps the screen open. On success the message stays up for 2000 ms, then the timer dismisses
     * it and finishes the activity.
     */
    private void submitReset(BaseData data) {
        if (data.errcode == 0 && "ok".equals(data.errmsg)) {
            if (openByOther) {
                showSuccess(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T3), false);
                Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        dismiss();
                        finish();
                        // The action is looked up in UedApp's schemeMap under the scheme_forget_pw
                        // string. It is called with result=true and x-source set to the app name.
                        Action3<HashMap<String, Object>, String, Boolean> schemeAction = UedApp
                                .getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_forget_pw));
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("result", true);
                        params.put("x-source", getString(R.string.app_name));
                        schemeAction.call(params, null, false);
                    }
                });
            } else {
                showSuccess(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T4), false);
                Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        dismiss();
                        finish();
                    }
                });
            }
        } else {
            showSuccess(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T5), false);
        }
    }

    private void sendValidateCode(BaseData data) {
        // Uses the same success rule as submitReset. In both branches the countdown started in
        // sendRequest keeps running.
        if ((data.errcode == 0) && ("ok".equals(data.errmsg))) {
            showSuccess(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T6), false);
        } else {
            showSuccess(ResourcesUtils.getString(R.string.ForgetPasswordActivity_T7), false);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden error lines take no layout space.
     */
    void errorVisible(TextView view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
