/*
 * Login screen that prefills the last saved user name and sends a LoginData request through
 * HTTPClient. When the username and password extras are both non-empty, onResume fills the form
 * and logs in at once. A success that started this way goes on to ContentActivity_ with the
 * invoker, target and targettype extras, while a manual login returns to HomeActivity_. Success
 * arrives in httpEventHandler and server errors in errorEventHandler. An app exception makes
 * appExceptionHandler switch the base URL before the base class handles the event.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.LoginData;
import com.cylelio.android.libued.data.UedUrlLinkPolling;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.service.PollingRequestService;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.Observable;

@EActivity(resName = "activity_login")
public class LoginActivity extends BaseActivity implements View.OnKeyListener {

    @Extra("username")
    String param_username;// 用户名

    @Extra("password")
    String param_password;// 密码

    @Extra("invoker")
    String param_invoker;// 调用方式

    @Extra("target")
    String param_target;// 跳转到目标界面

    @Extra("targettype")
    String param_targettype;

    @ViewById(resName = "edt_login_account")
    EditText loginAccount;

    @ViewById(resName = "edt_login_password")
    EditText loginPwd;

    @ViewById(resName = "btn_login_ok")
    Button loginBtn;

    @ViewById(resName = "sign_btn")
    Button sign_btn;

    void getLastLoginUsername(){
        String username = PreferencesUtils.getString("USER_NAME");
        loginAccount.setText(username);
    }

    @AfterViews
    void runAfterViews(){
        setTitle(R.string.LoginActivity_T1);
        useBackButtonAsLeftView();
        // httpEventHandler casts every result to LoginData, which fits CMD_LOGIN being the only
        // command listed.
        interestEventList = new int[] { HTTPConstant.CMD_LOGIN };
        getLastLoginUsername();

        loginPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's Go action on the password field clicks the login button.
                // Returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginBtn.performClick();
                }
                return false;
            }
        });

        loginFormOther();
    }

    private void loginFormOther(){
        Scheme.simulateLogin(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the extras are present. loginByApp records how the login
        // started so httpEventHandler can choose where to go.
        if (param_username != null && !"".equals(param_username)
                && param_password != null && !"".equals(param_password)) {
            loginByApp = true;
            loginAccount.setText(param_username);
            loginPwd.setText(param_password);
            login();
        } else {
            loginByApp = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity_.class);
        // CLEAR_TOP removes activities above an existing HomeActivity_ in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Click(resName = "btn_login_ok")
    void login(){
        String name = loginAccount.getText().toString();
        String pwd = loginPwd.getText().toString();
        // The empty check uses the raw text. Trimming applies only to the values sent, and with an
        // empty field nothing happens.
        if (!"".equals(name) && !"".equals(pwd)){
            LoginData data = new LoginData();
            data.setMenberName(name.trim());
            data.password = pwd.trim();
            showStatus(ResourcesUtils.getString(R.string.LoginActivity_T2),false);
            HTTPClient.getClient().request(data);
        }
    }

    @Click(resName = "sign_btn")
    void sign(){
        Intent intent = new Intent(this, SignActivity_.class);
        startActivity(intent);
    }

    @Click(resName = "forget_pw_btn")
    void gotoForgetPasswordView(){
        Intent intent = new Intent(this, ForgetPasswordActivity_.class);
        startActivity(intent);
    }

    boolean loginByApp = false;

    @Override
    public void httpEventHandler(int cmdID, final BaseData baseData) {
        // Resets the user settings and records the new credentials before the user-change check
        // below.
        UedApp.getInstance().userSetting = new BaseSettingData();
        LoginData data = (LoginData) baseData;
        UedApp.getInstance().login(data.getMenberName(), data.password);
        // Reset first so the flag is true only for a differing name. For example, stored "userA"
        // and login "userB" gives true, and with no stored name the default "" makes any login
        // count as a change.
        UedApp.getInstance().userInfo.hasChangerUser = false;

        // Must compare before USER_NAME is overwritten below, or a user switch would never be
        // detected.
        if(!data.getMenberName().equals(PreferencesUtils.getString("USER_NAME",""))){
            UedApp.getInstance().userInfo.hasChangerUser = true;
        }

        PreferencesUtils.putString("USER_NAME",data.getMenberName());
        // Starts PollingRequestService after each successful login.
        startReflashMsg();

        showStatus(ResourcesUtils.getString(R.string.LoginActivity_T3), false);

        // Captured in a final local, so the delayed callback uses the value at success time even
        // if a later onResume changes the field.
        final boolean _loginByApp = loginByApp;

        // Shows the success status for one second before leaving.
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(
                new SubscriberAdapter<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        // An app-started login forwards its target extras to ContentActivity_. A
                        // manual login goes through onBackPressed, which opens HomeActivity_ and
                        // finishes this activity.
                        if (_loginByApp) {
                            dismiss();
                            finish();
                            Intent intent = new Intent(LoginActivity.this,
                                    ContentActivity_.class);
                            intent.putExtra("invoker", param_invoker);
                            intent.putExtra("target", param_target);
                            intent.putExtra("targettype", param_targettype);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            dismiss();
                            onBackPressed();
                        }
                    }
                });
    }

    private void startReflashMsg(){
        Intent startIntent = new Intent(this, PollingRequestService.class);
        startService(startIntent);
    }


    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        // Asks UedUrlLinkPolling for a URL based on the current base, then points BASE_URL,
        // BaseData and UPDATE_URL at it so later requests use it.
        String UedUrl = UedUrlLinkPolling.GetUedUrl(HTTPConstant.BASE_URL);
        HTTPConstant.BASE_URL = UedUrl;
        BaseData.SetURl(UedUrl);
        HTTPConstant.UPDATE_URL = UedUrl;
        dismiss();
        super.appExceptionHandler(event);

    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        // 40035 shows a fixed text, 40009 shows the server's message and 40001 shows the attempts
        // text.
        if (event.baseData.errcode == 40035) {
            showError(ResourcesUtils.getString(R.string.LoginActivity_T5), true);
        } else if (event.baseData.errcode == 40009) {
            showError(event.getErrMsg(), true);
        } else if (event.baseData.errcode == 40001) {
            try {
                // the error message carries the remaining attempts after '#'
                String times = event.getErrMsg().split("#")[1];
                // For example "...#3" gives times "3". A message without '#' makes index 1 throw,
                // which falls back to LoginActivity_T4.
                final String info = ResourcesUtils.getString(R.string.login_fail_info,times);

                showError(info, true);
            } catch (Exception e) {
                showError(ResourcesUtils.getString(R.string.LoginActivity_T4), true);
            }
        } else {
            super.errorEventHandler(event);
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
