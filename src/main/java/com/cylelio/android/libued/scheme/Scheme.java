/*
 * Moves data in and out of the app through links. simulateLogin reads an incoming link's query,
 * keeps the caller's name, registers return callbacks and logs in with the given name and token.
 * TriggerUEDbetApp builds an outgoing link to the partner app carrying this app's name and, when
 * asked, the login data. link is the shared helper that adds a map as query parameters.
 */
package com.cylelio.android.libued.scheme;

import android.content.Intent;
import android.net.Uri;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action3;

/**
 * Links between this app and the partner app, x-callback style: a link into the app carries
 * "x-source" (the caller's name), "x-success" (its return link) and, to log in, "username" and
 * "token". Results go back to x-success with their values as query parameters.
 */
public class Scheme {

	/** The calling app's name, shown as the left top-bar text. */
	public static String loginTitle = "";

	/** True when the screen was opened by a link. */
	public static boolean loginByOther(Intent intent) {
		return intent != null && intent.getData() != null;
	}

	/** Keeps the caller's name and puts the return callbacks into UedApp.schemeMap. */
	public static void getParameter(Map<String, String> params) {
		loginTitle = params.containsKey("x-source") ? params.get("x-source") : "";
		final String success = params.get("x-success");
		// One callback serves all five keys. It does nothing when the caller gave no x-success,
		// and otherwise opens x-success with the result map appended; its second and third
		// arguments are ignored.
		Action3<Map<String, Object>, String, Boolean> back = (result, s, b) -> {
			if (success != null) {
				UedApp.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link(success, result)))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		};
		for (int key : new int[]{R.string.scheme_regist, R.string.scheme_forget_pw, R.string.scheme_deposite,
				R.string.scheme_withdrawal, R.string.scheme_transfer}) {
			// Putting by key replaces callbacks from an earlier link, so only the latest caller's
			// return link is used.
			UedApp.getInstance().schemeMap.put(ResourcesUtils.getString(key), back);
		}
	}

	/** A link with a member name and token logs that member in, as logged in by the other app. */
	public static void simulateLogin(Intent intent) {
		if (!loginByOther(intent)) {
			return;
		}
		Map<String, String> params = UriHelper.queryParameters(intent.getData());
		getParameter(params);
		String name = params.get("username");
		String token = params.get("token");
		// Both values must be present and non-empty; otherwise the caller's name and callbacks are
		// still kept, but no one is logged in.
		if (name != null && !name.isEmpty() && token != null && !token.isEmpty()) {
			// The password is passed empty, and the token from the link becomes the access token
			// right after.
			UedApp.getInstance().login(name, "");
			BaseData.ACCESS_TOKEN = token;
			UedApp.getInstance().loginByOther = true;
		}
	}

	/**
	 * Opens the partner app at action, with this member's name and token when withLogin and
	 * logged in. False when no app takes the link.
	 */
	public static boolean TriggerUEDbetApp(String action, boolean withLogin, Action1<Map<String, String>> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("x-source", ResourcesUtils.getString(R.string.app_name));
		UedApp app = UedApp.getInstance();
		if (withLogin && app.userInfo.hasLogin) {
			params.put("username", app.userInfo.getMeneberName());
			params.put("token", BaseData.ACCESS_TOKEN);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link(ResourcesUtils.getString(R.string.scheme_partner_app) + action, params)))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starts the link only when some activity handles it, and skips the callback when none
		// does.
		if (intent.resolveActivity(app.getPackageManager()) == null) {
			return false;
		}
		app.startActivity(intent);
		callback.call(params);
		return true;
	}

	static String link(String base, Map<String, ?> params) {
		Uri.Builder builder = Uri.parse(base).buildUpon();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			// Each value goes through String.valueOf, so a Boolean true becomes "true" and a null
			// becomes "null"; appendQueryParameter encodes the value.
			builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
		}
		return builder.build().toString();
	}
}
