/*
 * Holds the process-wide state: a static instance set in onCreate, the logged-in member, settings,
 * caches, and a list of open activities that the activity base classes push and pop. getInstance
 * returns null until onCreate has run, and the util classes are handed this instance there. login
 * and logout flip userInfo.hasLogin and the static BaseData fields; logout also stops the polling
 * service. The activity list drives getCurrentActivity, checkThisActivityIsShow and AppExit.
 */
package com.cylelio.android.libued;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.BaseSettingData;
import com.cylelio.android.libued.data.DistrictData;
import com.cylelio.android.libued.data.UserData;
import com.cylelio.android.libued.data.UserInfo;
import com.cylelio.android.libued.service.PollingRequestService;
import com.cylelio.android.libued.util.FileUtils;
import com.cylelio.android.libued.util.LogUtils;
import com.cylelio.android.libued.util.PackageUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.UpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action3;

/**
 * The application: the logged-in member, the open activities and app-wide caches.
 */
public class UedApp extends Application {

	private static UedApp instance;

	public UserInfo userInfo = new UserInfo();
	public BaseSettingData userSetting;
	/** Callbacks of the app that opened this one by a link, by scheme_* key. */
	@SuppressWarnings("rawtypes")
	public Map<String, Action3> schemeMap = new HashMap<String, Action3>();
	/** Opened by another app's link to log in. */
	public boolean loginByOther;
	public DistrictData districtData;
	/** The server's clock in ms. */
	public long serverTime;

	private final List<Activity> activities = new ArrayList<Activity>();
	private UpdateUtils updateUtils;

	public static UedApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ResourcesUtils.init(this);
		PreferencesUtils.init(this);
		PackageUtils.setApplication(this);
		FileUtils.setApplication(this);
		LogUtils.setApplication(this);
		LogUtils.config();
	}

	public void login(String name, String password) {
		userInfo.setMeneberName(name);
		userInfo.setPassword(password);
		userInfo.hasLogin = true;
		// The name also goes to the static BaseData.MEMBERNAME, which logout leaves as it is.
		BaseData.MEMBERNAME = name;
	}

	public void logout() {
		userInfo.hasLogin = false;
		BaseData.ACCESS_TOKEN = null;
		stopService(new Intent(this, PollingRequestService.class));
	}

	/** key for the logged-in member. */
	public String getKeyAfterLogin(String key) {
		// Appends the member name so stored values stay apart per member, e.g. key "setting" for
		// member "abc" gives "setting_abc".
		return key + "_" + userInfo.getMeneberName();
	}

	/** Asks the server for the member's data (UserData, 2008). */
	public void getUserData() {
		HTTPClient.getClient().request(new UserData());
	}

	public BaseSettingData getUserSetting() {
		// Created lazily on first read, so this getter never returns null even though the public
		// field may be null.
		if (userSetting == null)
			userSetting = new BaseSettingData();
		return userSetting;
	}

	public void checkVersion() {
		// Created and initialised only once; later calls reuse it and only check again.
		if (updateUtils == null) {
			updateUtils = new UpdateUtils();
			updateUtils.init();
		}
		updateUtils.checkVersion();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package yields an empty PackageInfo rather than
			// null.
			return new PackageInfo();
		}
	}

	/** AppConstant.SIM_CARD_STATUS_* */
	public int getSimCardStatus() {
		int state = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		// Ready maps to GOOD and absent to NO_CARD; every other state, such as locked or unknown,
		// maps to WRONG.
		if (state == TelephonyManager.SIM_STATE_READY)
			return AppConstant.SIM_CARD_STATUS_GOOD;
		return state == TelephonyManager.SIM_STATE_ABSENT ? AppConstant.SIM_CARD_STATUS_NO_CARD
				: AppConstant.SIM_CARD_STATUS_WRONG;
	}

	public void setCurrentActivity(Activity activity) {
		// Removing first moves an activity already listed to the end, so the list holds no
		// duplicates and its last entry is the one set most recently; e.g. [A, B] then A gives [B,
		// A].
		activities.remove(activity);
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The activity created last that is still open, or null. */
	public Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public boolean checkThisActivityIsShow(Activity activity) {
		// True only for the last activity in the list, and only while it is not finishing.
		return activity != null && activity == getCurrentActivity() && !activity.isFinishing();
	}

	/** Finishes every activity and ends the process. */
	public void AppExit(Context context) {
		// Iterates over a copy so that changes to activities while finishing do not disturb the
		// loop.
		for (Activity a : new ArrayList<Activity>(activities))
			a.finish();
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
