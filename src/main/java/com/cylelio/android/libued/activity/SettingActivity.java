/*
 * Settings screen made of seven rows, setting_1 to setting_7: four on/off switches and three
 * action rows. Switch states are read from preferences under keys from getKeyAfterLogin, kept in
 * hashMap while the screen is open and written back only in onDestroy. Turning on the lock-pattern
 * switch launches LockPatternActivity to create a pattern, and any result other than OK turns the
 * switch off again. The version row requests CMD_GET_VERSION_2; httpEventHandler compares version
 * codes and shows a confirm dialog, whose confirm callback starts a download.
 */
package com.cylelio.android.libued.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.haibison.android.lockpattern.LockPatternActivity;
import com.haibison.android.lockpattern.util.Settings;
import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.UpdateData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.PackageUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		ConfirmFragment.IConfirmDialog {

	/**
	 * Maps each login-scoped preference key to its switch state; toggles are recorded here and
	 * saved nowhere else until onDestroy.
	 */
	private HashMap<String, Boolean> hashMap;

	/**
	 * Matched in onActivityResult to recognise the pattern-creation result.
	 */
	static final int LOCK_PATTERN_REQUEST_CODE = 1;
	
	/**
	 * Set to 1 when opened with the showLocked extra; the screen then closes itself after the
	 * lock-pattern result.
	 */
	private int flag;

	@AfterViews
	void afterViews() {
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		setTitle(R.string.title_activity_setting);
		// Defaults when nothing is stored: sound, notify and system notify are on, lock pattern is
		// off.
		hashMap = new HashMap<String, Boolean>(4);
		String key = UedApp.getInstance().getKeyAfterLogin("setting_sound");
		hashMap.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin("setting_notify");
		hashMap.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin("setting_system_notify");
		hashMap.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin("setting_lock_pattern");
		hashMap.put(key, PreferencesUtils.getBoolean(key, false));
		setCheckedByValue();

		// Row i takes title strings[i - 1], so the array needs at least seven entries.
		String[] strings = getResources().getStringArray(R.array.setting_title);
		for (int i = 1; i <= 7; i++) {
			int id1 = ResourcesUtils.getResourcesId("setting_" + i,
					ResourcesUtils.TYPE_ID);
			View v = findViewById(id1);
			TextView textView = (TextView) v.findViewById(R.id.textView);
			textView.setText(strings[i - 1]);
			// Rows 1 to 4 listen on their switch image, tagged 1 to 4; rows 5 to 7 listen on the
			// whole row, tagged 5 to 7. onClick tells the two kinds apart with instanceof
			// ImageView.
			if (i < 5) {
				ImageView switchView = (ImageView) v.findViewById(R.id.switch1);
				switchView.setOnClickListener(this);
				switchView.setTag(i);
			} else {
				v.setOnClickListener(this);
				v.setTag(i);
				if (i == 6) {
					TextView versionTxt = (TextView) v
							.findViewById(R.id.detailTextView);
					versionTxt.setText(UedApp.getInstance().getPackageInfo().versionName);
				}
			}
		}
		flag = 0;
		// The lock switch is first forced off so that setChecked turns it on, which immediately
		// launches pattern creation.
		if (getIntent().getBooleanExtra("showLocked", false)) {
			flag = 1;
			View v = findViewById(R.id.setting_4).findViewById(R.id.switch1);
			ImageView view = (ImageView)v;
			setCheck(view, false);
			setChecked(view);
		}
	}

	private void setCheckedByValue() {
		setCheck((ImageView) findViewById(R.id.setting_1).findViewById(
				R.id.switch1), hashMap.get(UedApp.getInstance()
				.getKeyAfterLogin("setting_sound")));
		setCheck((ImageView) findViewById(R.id.setting_2).findViewById(
				R.id.switch1), hashMap.get(UedApp.getInstance()
				.getKeyAfterLogin("setting_notify")));
		setCheck((ImageView) findViewById(R.id.setting_3).findViewById(
				R.id.switch1), hashMap.get(UedApp.getInstance()
				.getKeyAfterLogin("setting_system_notify")));
		setCheck((ImageView) findViewById(R.id.setting_4).findViewById(
				R.id.switch1), hashMap.get(UedApp.getInstance()
				.getKeyAfterLogin("setting_lock_pattern")));
	}

	/**
	 * Image level 1 means on and level 2 means off; setChecked reads this level to decide which
	 * way to toggle.
	 */
	private void setCheck(ImageView view, boolean check) {
		if (check) {
			view.setImageLevel(1);
		} else {
			view.setImageLevel(2);
		}
	}

	/**
	 * Flips the switch image, picks the preference key from the view's tag and records the new
	 * state. Only switching the lock pattern on starts another activity; switching it off just
	 * records false.
	 */
	private void setChecked(ImageView view) {
		String str = "";
		boolean isChecked;
		if (view.getDrawable().getLevel() == 1) {
			isChecked = false;
			view.setImageLevel(2);
		} else {
			isChecked = true;
			view.setImageLevel(1);
		}
		switch ((Integer) view.getTag()) {
		case 1:
			str = UedApp.getInstance().getKeyAfterLogin("setting_sound");
			break;
		case 2:
			str = UedApp.getInstance().getKeyAfterLogin("setting_notify");
			break;
		case 3:
			str = UedApp.getInstance().getKeyAfterLogin("setting_system_notify");
			break;
		case 4:
			str = UedApp.getInstance().getKeyAfterLogin("setting_lock_pattern");
			if (isChecked) {
				try {
					// Auto-save is turned on before the pattern activity starts.
					Settings.Security.setAutoSavePattern(this, true);
					Intent intent = new Intent(this, LockPatternActivity.class);
					intent.setAction(LockPatternActivity.ACTION_CREATE_PATTERN);
					startActivityForResult(intent, LOCK_PATTERN_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		hashMap.put(str, isChecked);
	}

	/**
	 * Nothing is written to outState, and super is not called.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ImageView) {
			setChecked((ImageView) v);
		} else {
			Intent intent;
			// Tag 5 opens the language screen, 6 starts the version check with a loading status,
			// and 7 opens the about screen.
			switch ((Integer) v.getTag()) {
			case 5:
				intent = new Intent(this, LanguageActivity_.class);
				startActivity(intent);
				break;
			case 6:// 版本升级
				UpdateData data = new UpdateData();
				data.cmdID = HTTPConstant.CMD_GET_VERSION_2;
				HTTPClient.getClient().request(data);
				showStatus(ResourcesUtils.getString(R.string.check_version_loading), true);
				break;
			case 7:// 关于
				intent = new Intent(this, AboutActivity_.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every switch state is saved here after super.onDestroy, including values reverted in
		// onActivityResult.
		for (Map.Entry<String, Boolean> entry : hashMap.entrySet()) {
			PreferencesUtils.putBoolean(entry.getKey(), entry.getValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCK_PATTERN_REQUEST_CODE) {
			// Any result other than RESULT_OK, including a cancel, sets both the stored value and
			// the switch image back to off.
			if (resultCode != Activity.RESULT_OK) {
				hashMap.put(UedApp.getInstance().getKeyAfterLogin("setting_lock_pattern"), false);
				setCheck((ImageView) findViewById(R.id.setting_4).findViewById(
						R.id.switch1), false);
			}
			if (flag == 1) {
				this.onBackPressed();
			}
		}
	}

	@Override
	public void confirm(boolean isConfirm, int callbackType, String[] param) {
		// Only a confirmed dialog from the version check starts a download, which is passed
		// param[0].
		if (callbackType == HTTPConstant.CMD_GET_VERSION_2 && isConfirm) {
			UpdateUtils updateUtils = new UpdateUtils();
			updateUtils.download(param[0]);
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		if (cmdID == HTTPConstant.CMD_GET_VERSION_2) {// 检查是否有新版本
			dismiss();
			UpdateData updateData = (UpdateData) baseData;
			// The dialog appears only if the server's version code is strictly greater; e.g. local
			// 12 and server 13 show it, while 13 and 13 show the toast.
			if (PackageUtils.getVersionCode() < updateData.getVersionCode()) {
				String title = ResourcesUtils.getString(R.string.SettingActivity_T1);
				int[] color = {ConfirmBuilderParam.COLOR_BLACK,
							ConfirmBuilderParam.COLOR_BLACK,ConfirmBuilderParam.COLOR_BLUE,ConfirmBuilderParam.COLOR_GRAY}; 
				String info =  ResourcesUtils.getString(R.string.SettingActivity_T2) + PackageUtils.getVersionName() +
						 ResourcesUtils.getString(R.string.SettingActivity_T3) + 
						 updateData.getVersionName();
				ConfirmBuilder confirmBuilder = new ConfirmBuilder();
				ConfirmBuilderParam param = confirmBuilder
						.initConfirmParam(getFragmentManager());
				// The four HTML flags and four colours are set on the same param object that
				// initConfirmParam returned.
				param.setIsHtml(new boolean[]{true,true,true,true});
				param.setInfoColor(color);
				confirmBuilder.showNormalConfirmWithTitle(this, 
						info + "<br/>" + updateData.getDescription(), 
						title, 
						 ResourcesUtils.getString(R.string.SettingActivity_T4), 
						 ResourcesUtils.getString(R.string.SettingActivity_T5), 
						 HTTPConstant.CMD_GET_VERSION_2,
						updateData.getApkUrl());
			} else {
				 Toast.makeText(this, 
						 ResourcesUtils.getString(R.string.SettingActivity_T6),
						 Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		// Only failures of the version check are reported here; errors for other commands are
		// ignored by this handler.
		if (event.cmdID == HTTPConstant.CMD_GET_VERSION_2) {
			showSuccess(ResourcesUtils.getString(R.string.check_version_error),
					true);
		}
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		// Same message as errorEventHandler, again limited to the version-check command.
		if (event.cmdID == HTTPConstant.CMD_GET_VERSION_2) {
			showSuccess(ResourcesUtils.getString(R.string.check_version_error),
					true);
		}
	}
}
