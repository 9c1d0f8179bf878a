/*
 * Shows the signed-in user's profile and links to screens that edit it. afterViews() registers
 * interest in the user-info command and calls refresh(), which sends a UserData request;
 * httpEventHandler() fills the views through envelope() and sets isRefresh, which the navigation
 * click handlers check before starting child screens. Each profile field is shown through
 * visibleControl(), which toggles between the value, a "bind/add" button and a "modify" link
 * depending on whether the value is present. Results from child screens come back in
 * onActivityResult(), which updates single fields in place or reloads everything when no data is
 * returned. Logout goes through a confirm dialog whose answer arrives in confirm().
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.UserData;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_personal_center")
public class PersonalCenterActivity extends BaseActivity implements
		ConfirmFragment.IConfirmDialog {

	@ViewById(resName = "p_username_2")
	TextView usernameTextView;

	@ViewById(resName = "p_last_login_2")
	TextView lastLoginTextView;

	@ViewById(resName = "p_mail2")
	TextView emailTextView;

	@ViewById(resName = "p_phone_number")
	TextView phoneTextView;

	@ViewById(resName = "p_address")
	TextView addressTextView;

	@ViewById(resName = "p_realname_2")
	TextView realNameTextView;

	@ViewById(resName = "p_sex2")
	TextView sexTextView;

	@ViewById(resName = "p_birth2")
	TextView birthdayTextView;

	@ViewById(resName = "p_coupons_count")
	TextView couponsCountTxt;

	@ViewById(resName = "p_change_pwd")
	Button changePwBtn;

	// 绑定电话
	@ViewById(resName = "p_bind_phone")
	Button bindPhoneBtn;

	// 绑定邮箱
	@ViewById(resName = "p_band_mail")
	Button bandEmailBtn;

	// 绑定地址
	@ViewById(resName = "p_band_address")
	Button bandAddressBtn;
	
	@ViewById(resName="personal_modify_birth")
	TextView modifyBirthTextView;
	
	@ViewById(resName="personal_modify_realname")
	TextView modifyRealnameTextView;
	
	@ViewById(resName="personal_modify_sex")
	TextView modifySexTextView;
	
	/**
	 * The "_no" prompts replace birthday, real name and sex when the loaded value is empty;
	 * clicking any of them runs addInfo().
	 */
	@ViewById(resName="personal_modify_birth_no")
	Button noBirthBtn;
	
	@ViewById(resName="personal_modify_realname_no")
	Button noRealnameBtn;
	
	@ViewById(resName="personal_modify_sex_no")
	Button noSexBtn;
	
	/**
	 * These modify links are shown only while the matching address, phone or email value is shown,
	 * and are hidden together with it by the five-argument visibleControl().
	 */
	@ViewById(resName="personal_modify_address")
	TextView modifyAddressTextView;
	
	@ViewById(resName="personal_modify_phone")
	TextView modifyPhoneTextView;
	
	@ViewById(resName="personal_modify_email")
	TextView modifyEmailTextView;

	/**
	 * True only between a successful user-info response and the next refresh() or error, so taps
	 * made while loading or after a failure start no child screen.
	 */
	boolean isRefresh = false;

	/**
	 * Request code used when opening the password change screen.
	 */
	public static final int BIND_INFO = 1000;

	public static final int BIND_INFO_RETURN = 1001;

	/**
	 * Result code that onActivityResult() treats as a finished password change; an "info" extra of
	 * "ok" then sends the user to login.
	 */
	public static final int MODIFY_RETURN_CODE = 1002;

	@AfterViews
	void afterViews() {
		setTitle(ResourcesUtils.getString(R.string.fragment_name_2));
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();

		// user detail info request
		this.interestEventList = new int[] { HTTPConstant.CMD_USERINFO };

		refresh();
	}

	void refresh() {
		// Clearing the flag first blocks navigation until the new response arrives.
		isRefresh = false;
		UserData data = new UserData();
		HTTPClient.getClient().request(data);
		showStatus(ResourcesUtils
				.getString(R.string.PersonalCenterActivity_T1), false);
	}

	/**
	 * Passed to the logout dialog and compared in confirm(), so only a positive answer to that
	 * dialog logs the user out.
	 */
	int callbackCode = 2131255;

	@Override
	public void confirm(boolean isOK, int taskCode, String[] param) {

		// Both the matching code and isOK are required; cancelling or any other dialog leaves the
		// login state untouched.
		if (taskCode == callbackCode && isOK) {
			UedApp.getInstance().userInfo.hasLogin = false;
			Intent intent = new Intent(PersonalCenterActivity.this,
					LoginActivity_.class);
			startActivity(intent);
		}
	}

	@Click(resName = "personal_logout")
	void userLogout() {
		// Four colours handed to the dialog through setInfoColor(): two black entries followed by
		// two blue ones.
		int[] colors = new int[] { ConfirmBuilderParam.COLOR_BLACK,
				ConfirmBuilderParam.COLOR_BLACK,
				ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_BLUE };

		ConfirmBuilder confirmBuilder = new ConfirmBuilder();
		ConfirmBuilderParam confirmBuilderParam = confirmBuilder
				.initConfirmParam(getFragmentManager());

		confirmBuilderParam.setInfoColor(colors);

		confirmBuilder.showNormalConfirmNoTitle(this,
				ResourcesUtils.getString(R.string.HomeActivity_T5),
				ResourcesUtils.getString(R.string.sure),
				ResourcesUtils.getString(R.string.cancle), callbackCode);

	}

	@Override
	public void httpEventHandler(int msgCmdID, BaseData baseData) {

		// Other command ids are ignored, so the flag and success message change only for the
		// user-info response.
		if (msgCmdID == HTTPConstant.CMD_USERINFO) {
			UserData data = (UserData) baseData;
			envelope(data);
			isRefresh = true;
			showSuccess(ResourcesUtils
					.getString(R.string.PersonalCenterActivity_T2), true);
		}

	}

	@Override
	public void errorEventHandler(ErrorEvent errorEvent) {
		if (errorEvent.cmdID == HTTPConstant.CMD_USERINFO) {
			isRefresh = false;
			showError(errorEvent.getErrMsg(), true);
		}
	}

	/**
	 * Maps 1 and 2 to localized labels; any other value, such as 0, gives "" and envelope() then
	 * shows the add prompt instead of a sex.
	 */
	private String getGender(int gender) {

		String genderStr = "";
		if (gender == 1) {
			genderStr = ResourcesUtils
					.getString(R.string.activity_modify_user_T5);
		}
		if (gender == 2) {
			genderStr = ResourcesUtils
					.getString(R.string.activity_modify_user_T6);
		}

		return genderStr;
	}

	/**
	 * With a non-empty value the text is set and the prompt hidden; with an empty one only the
	 * prompt is shown and the text view keeps its visibility and old text.
	 */
	void visibleControl(String value, TextView textView, View visibleView) {
		if (validateString(value)) {
			textView.setText(value);
			visibleView.setVisibility(View.GONE);
		} else {
			visibleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true for any string of length 1 or more, including whitespace such as " "; null and
	 * "" fail.
	 */
	boolean validateString(String str) {
		boolean pass = false;
		if (str != null && str.length() >= 1) {
			pass = true;
		}
		return pass;
	}

	/**
	 * A value counts as shown only if it is non-empty and isBind is true; e.g. a stored mobile
	 * with isBind false still shows the bind button.
	 */
	public void visibleControl(TextView textView, Button button, TextView modifyTextButton, String value,
			boolean isBind) {
		if (!validateString(value)) {
			visibleControl(false, textView, button,modifyTextButton, "");
		} else {
			if (isBind) {
				visibleControl(true, textView, button,modifyTextButton, value);
			} else {
				visibleControl(false, textView, button, modifyTextButton, "");
			}
		}
	}

	/**
	 * Like the bound variant but without a flag, so any non-empty value is shown with its modify
	 * link.
	 */
	public void visibleControl(TextView textView, Button button, TextView modifyTextView, String value) {
		if (!validateString(value)) {
			visibleControl(false, textView, button, modifyTextView, "");
		} else {
			visibleControl(true, textView, button, modifyTextView, value);
		}
	}

	/**
	 * Shows either the value with its modify link or only the bind/add button; the text is only
	 * written in the shown case.
	 */
	public void visibleControl(Boolean bind, TextView textView, Button button, TextView modifyTextView, String value) {
		if (bind) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
			button.setVisibility(View.GONE);
			modifyTextView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			modifyTextView.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
		}

	}

	public void envelope(UserData data) {
		// The username is read from the app-wide userInfo, not from the response.
		usernameTextView.setText(UedApp.getInstance().userInfo
				.getMeneberName());
		lastLoginTextView.setText(data.getLastlogin());

		visibleControl(data.getRealname(), realNameTextView, noRealnameBtn);

		visibleControl(getGender(data.getGender()), sexTextView, noSexBtn);

		visibleControl(data.getBirthday(), birthdayTextView, noBirthBtn);

		// The bind flags also come from the app-wide user data, so phone and email are shown only
		// when both a value exists and that stored flag is set.
		visibleControl(phoneTextView, bindPhoneBtn,modifyPhoneTextView, data.getMobile(), UedApp.getInstance().userInfo
				.getUserData().isIsmobile());

		visibleControl(emailTextView, bandEmailBtn,modifyEmailTextView, data.getEmail(), UedApp.getInstance().userInfo
				.getUserData().isIsemail());

		visibleControl(addressTextView, bandAddressBtn,modifyAddressTextView, data.getAddress());
		// The coupon count is formatted into a localized string rather than set as a bare number.
		couponsCountTxt.setText(ResourcesUtils.getString(
				R.string.personal_center_word_15, data.getCoupons()));
	}
	
	@Click(resName={"personal_modify_realname_no","personal_modify_sex_no","personal_modify_birth_no"})
	void addInfo(){
		Intent intent = new Intent(this, ModifyUserActivity_.class);
		// The task type is sent both as an extra and as the request code.
		intent.putExtra(BaseModifyActivity.TASK_TYPE,
				BaseModifyActivity.TASK_MODIFY_USERINFO);
		startActivityForResult(intent,
				BaseModifyActivity.TASK_MODIFY_USERINFO);
	}

	@Click(resName = "p_coupons_look")
	void lookCoupons() {

		Intent intent = new Intent(this, CouponsActivity_.class);
		intent.putExtra(BaseModifyActivity.TASK_TYPE,
				BaseModifyActivity.TASK_LOOK_COUPONS);
		startActivityForResult(intent,
				BaseModifyActivity.TASK_LOOK_COUPONS);

	}

	@Click(resName = "p_change_pwd")
	void gotoModifyPassword() {
		// Every navigation handler from here on checks isRefresh, so it does nothing until the
		// profile has loaded.
		if (isRefresh) {
			Intent intent = new Intent(this, ModifyPasswordActivity_.class);
			startActivityForResult(intent, BIND_INFO);
		}
	}

	@Click(resName = "p_band_mail")
	void gotoBandEmail() {
		if (isRefresh) {
			Intent intent = new Intent(this, ModifyEmailActivity_.class);
			// Binding starts with an empty parameter, while the modify handler below passes the
			// current email text.
			intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_BIND_EMAIL);
			startActivityForResult(intent,
					BaseModifyActivity.TASK_BIND_EMAIL);
		}
	}

	@Click(resName = "personal_modify_email")
	void toModifyEmail() {
		if (isRefresh) {
			Intent intent = new Intent(this, ModifyEmailActivity_.class);
			intent.putExtra(BaseModifyActivity.TASK_PARAM, emailTextView.getText().toString());
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_MODIFY_EMAIL);
			startActivityForResult(intent,
					BaseModifyActivity.TASK_MODIFY_EMAIL);
		}
	}

	@Click(resName = "p_bind_phone")
	void gotoBandPhone() {
		if (isRefresh) {
			Intent intent = new Intent(this, ModifyPhoneActivity_.class);
			intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_BIND_PHONE);
			startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
		}
	}

	@Click(resName = "personal_modify_phone")
	void toModifyPhone() {
		if (isRefresh) {

			Intent intent = new Intent(this, ModifyPhoneActivity_.class);
			// Passes the phone number currently displayed so the child screen starts from it.
			intent.putExtra(BaseModifyActivity.TASK_PARAM, phoneTextView.getText().toString());
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_MODIFY_PHONE);
			startActivityForResult(intent,
					BaseModifyActivity.TASK_MODIFY_PHONE);
		}
	}

	@Click(resName = "p_band_address")
	void toAddress() {
		if (isRefresh) {

			Intent intent = new Intent(this, SetAddressActivity_.class);
			// TASK_ADD_ADDRESS opens the address screen for adding, TASK_LOOK_ADDRESS in
			// toLookAddress() for viewing.
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_ADD_ADDRESS);
			startActivityForResult(intent,
					BaseModifyActivity.TASK_ADD_ADDRESS);
		}
	}

	@Click(resName = "personal_modify_address")
	void toLookAddress() {
		if (isRefresh) {

			Intent intent = new Intent(this, SetAddressActivity_.class);
			intent.putExtra(BaseModifyActivity.TASK_TYPE,
					BaseModifyActivity.TASK_LOOK_ADDRESS);
			startActivityForResult(intent,
					BaseModifyActivity.TASK_LOOK_ADDRESS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child screen that returns no intent, for example after the back key, causes a full
		// reload of the profile.
		if (data == null) {
			refresh();
		} else {
			// For bind or modify requests the returned TASK_PARAM replaces the email or phone,
			// chosen by the returned TASK_TYPE extra rather than the request code.
			if (inModifyOrBind(requestCode)) {
				Bundle bundle = data.getExtras();
				String info = bundle.getString(BaseModifyActivity.TASK_PARAM);
				int type = bundle.getInt(BaseModifyActivity.TASK_TYPE);
				if (type == BaseModifyActivity.TASK_BIND_EMAIL
						|| type == BaseModifyActivity.TASK_MODIFY_EMAIL) {
					visibleControl(emailTextView, bandEmailBtn, modifyEmailTextView, info);
				}
				if (type == BaseModifyActivity.TASK_BIND_PHONE
						|| type == BaseModifyActivity.TASK_MODIFY_PHONE) {
					visibleControl(phoneTextView, bindPhoneBtn, modifyPhoneTextView,  info);
				}
			}

			// The checks below test resultCode independently, so more than one block may run for
			// one result.
			if (resultCode == MODIFY_RETURN_CODE) {
				// Only the exact string "ok" triggers the success toast and the login screen; any
				// other value does nothing.
				String value = data.getExtras().getString("info");
				if ("ok".equals(value)) {
					Toast.makeText(
							this,
							ResourcesUtils
									.getString(R.string.modify_password_success),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this, LoginActivity_.class);
					startActivity(intent);
				}
			}
			
			if(resultCode==BaseModifyActivity.TASK_ADD_ADDRESS){
				Bundle bundle = data.getExtras();
				String addressString = bundle.getString(BaseModifyActivity.TASK_PARAM);
				visibleControl(addressTextView, bandAddressBtn, modifyAddressTextView, addressString);
				Toast.makeText(this, ResourcesUtils.getString(R.string.modify_address_success), Toast.LENGTH_LONG).show();
			}
			
			if(resultCode == BaseModifyActivity.TASK_MODIFY_USERINFO){
				Bundle bundle = data.getExtras();
				// Sex comes back as display text and is shown as is, without going through
				// getGender().
				String sex = bundle.getString("sex");
				String birth = bundle.getString("birth");
				String realname = bundle.getString("realname");
				visibleControl(realname, realNameTextView, noRealnameBtn);
				visibleControl(sex, sexTextView, noSexBtn);
				visibleControl(birth, birthdayTextView, noBirthBtn);
				Toast.makeText(this, ResourcesUtils.getString(R.string.modify_userinfo_success), Toast.LENGTH_LONG).show();
			}
			
			if(resultCode==BaseModifyActivity.TASK_LOOK_COUPONS){
				
			}
		}

	}

	/**
	 * True when requestCode is one of the four email/phone bind or modify task codes, false for
	 * all others.
	 */
	private boolean inModifyOrBind(int requestCode) {
		boolean isBind = false;
		boolean isModify = false;
		boolean result = false;

		if (requestCode == BaseModifyActivity.TASK_BIND_EMAIL
				|| requestCode == BaseModifyActivity.TASK_BIND_PHONE) {
			isBind = true;
		}

		if (requestCode == BaseModifyActivity.TASK_MODIFY_EMAIL
				|| requestCode == BaseModifyActivity.TASK_MODIFY_PHONE) {
			isModify = true;
		}

		if (isBind || isModify) {
			result = true;
		}

		return result;
	}
}
