/*
 * Wraps a failed request in a checked exception made by one of three factories: a status code
 * alone, a protocol exception with code 0, or a network exception flagged as such. makeToast then
 * turns it into a short message.
 */
package com.cylelio.android.libued;

import android.content.Context;
import android.widget.Toast;

import com.cylelio.android.libued.util.ResourcesUtils;

/**
 * A failed request: a network fault, an HTTP status other than 200, or an HTTP protocol error.
 */
public class AppException extends Exception {

	private final boolean network;
	private final int code;

	private AppException(boolean network, int code, Exception cause) {
		super(cause);
		this.network = network;
		this.code = code;
	}

	public static AppException http(int code) {
		return new AppException(false, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(false, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(true, 0, e);
	}

	/** The HTTP status, 0 when there is none. */
	public int getCode() {
		return code;
	}

	/**
	 * Network faults show one fixed text. Every other case formats the code into its text, so an
	 * exception made by http(Exception) shows 0.
	 */
	public void makeToast(Context context) {
		String text = network ? ResourcesUtils.getString(R.string.httpClient_T1)
				: ResourcesUtils.getString(R.string.app_exception_http, code);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
