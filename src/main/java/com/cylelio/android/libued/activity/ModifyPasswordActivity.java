/*
 * Lets a logged-in user change the password. submit runs three field checks and, only if all pass,
 * sends a ModifyPasswordData request with the old, new and confirmed passwords and shows a status
 * message. Any reply reaching httpEventHandler then clears the logged-in flag on UedApp's userInfo
 * and returns MODIFY_RETURN_CODE with an "ok" extra to the caller before finishing.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.ModifyPasswordData;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_modify_password")
public class ModifyPasswordActivity extends BaseActivity {

    @ViewById(resName = "modify_pw_old")
    EditText modifyPwOldEditText;

    @ViewById(resName = "modify_pw_new")
    EditText modifyPwNewEditText;

    @ViewById(resName = "modify_pw_new2")
    EditText modifyPwNew2EditText;

    @ViewById(resName = "modify_alert1")
    TextView modifyAlert1TextView;

    @ViewById(resName = "modify_alert2")
    TextView modifyAlert2TextView;

    @ViewById(resName = "modify_alert3")
    TextView modifyAlert3TextView;

    @AfterViews
    void afterViews() {
        // HTTP event id of the password change request
        interestEventList = new int[] {
                HTTPConstant.CMD_MODIFY_PASSWORD
        };
        setTitle(R.string.personal_center_word_10);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
    }

    @Click(resName = "modify_submit_btn")
    void submit() {
        // && short-circuits, so the checks run in order and stop at the first failure; only that
        // field's alert is updated, and alerts of later fields keep whatever state they had.
        if (checkOldPassword() && checkNewPassword() && checkNewPassword2()) {
            String pwOld = modifyPwOldEditText.getText().toString();
            String pwNew = modifyPwNewEditText.getText().toString();
            String pwNew2 = modifyPwNew2EditText.getText().toString();
            ModifyPasswordData data = new ModifyPasswordData();
            data.setOldpassword(pwOld);
            data.setPassword(pwNew);
            data.setCmfpassword(pwNew2);
            HTTPClient.getClient().request(data);
            showStatus(ResourcesUtils.getString(R.string.ModifyEmailActivity_T1), false);
        }
    }

    /**
     * Neither cmdID nor baseData is inspected; every reply is handled the same way, and
     * CMD_MODIFY_PASSWORD is the only id registered.
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        UedApp.getInstance().userInfo.hasLogin = false;
        Intent intent = new Intent(this, PersonalCenterActivity_.class);
        intent.putExtra("info", "ok");
        setResult(PersonalCenterActivity.MODIFY_RETURN_CODE, intent);
        finish();
    }

    /**
     * Compares the typed old password with the one held in UedApp's userInfo, exactly and
     * case-sensitively; a mismatch shows alert1.
     */
    boolean checkOldPassword() {
        boolean result = false;
        String password = UedApp.getInstance().userInfo.getPassword();
        String pwOld = modifyPwOldEditText.getText().toString();
        if (!password.equals(pwOld)) {
            modifyAlert1TextView.setText(ResourcesUtils.getString(R.string.ModifyEmailActivity_T3));
            modifyAlert1TextView.setVisibility(View.VISIBLE);
        } else {
            result = true;
            modifyAlert1TextView.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * First rejects a non-empty new password equal to the old one, then any length outside 6..20:
     * 5 characters fails on <= 5 and 21 fails on >= 21. An empty field skips the first test and
     * fails the length test.
     */
    boolean checkNewPassword() {
        boolean result = false;
        String pwNew = modifyPwNewEditText.getText().toString();
        String pwOld = modifyPwOldEditText.getText().toString();
        if (!"".equals(pwNew) && pwOld.equals(pwNew)) {
            modifyAlert2TextView.setText(ResourcesUtils.getString(R.string.modify_alert));
            modifyAlert2TextView.setVisibility(View.VISIBLE);
        } else if (pwNew.length() <= 5 || pwNew.length() >= 21) {
            modifyAlert2TextView.setText(ResourcesUtils.getString(R.string.alert_5));
            modifyAlert2TextView.setVisibility(View.VISIBLE);
        } else {
            modifyAlert2TextView.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /**
     * The confirmation must equal the new password; an empty new password fails here even when the
     * confirmation is empty too.
     */
    boolean checkNewPassword2() {
        boolean result = false;
        String pwNew = modifyPwNewEditText.getText().toString();
        String pwNew2 = modifyPwNew2EditText.getText().toString();
        if ("".equals(pwNew) || !pwNew.equals(pwNew2)) {
            modifyAlert3TextView.setText(ResourcesUtils.getString(R.string.alert_6));
            modifyAlert3TextView.setVisibility(View.VISIBLE);
        } else {
            result = true;
            modifyAlert3TextView.setVisibility(View.GONE);
        }
        return result;
    }

}
