/*
 * Builds each API request from a subclass's params and reads its JSON answer back into the
 * subclass's fields. A caller fills the subclass; the params go out either as a GET query
 * (getStringUrl) or as a multipart POST (getPart), and the raw body comes back through
 * setBackData(String), which sets errcode and errmsg before the subclass's analyzeBackData runs on
 * success. baseUrl, MEMBERNAME and ACCESS_TOKEN are static, so every instance shares one login and
 * one API base. toBean copies JSON keys onto fields of the same name by reflection.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the member API and its answer: HTTPClient sends its params to baseUrl + subUrl
 * and hands it the body.
 */
public class BaseData {

	/** The base of every API URL; HTTPClient moves it on to the next mirror. */
	public static String baseUrl = HTTPConstant.BASE_URL;
	/** Sent with every request once a login or registration has set them. */
	public static String MEMBERNAME;
	public static String ACCESS_TOKEN;
	public static int EXPIRES_IN;

	/**
	 * Set by each subclass constructor to its HTTPConstant command, so one id names one kind of
	 * request.
	 */
	public int cmdID;
	protected String subUrl;
	/** "POST" sends a multipart body, anything else a GET. */
	public String sendType = "POST";
	public boolean needLogin = true;
	/** 0 on success; non-zero until an answer is parsed. */
	public int errcode = -1;
	public String errmsg;
	/** The raw body of the answer. */
	public String orgBackData;

	/**
	 * Changes the base for every instance, including requests built before the call, since getUrl
	 * reads baseUrl each time it is called.
	 */
	public static void SetURl(String url) {
		baseUrl = url;
	}

	/** A fresh map of the params; subclasses add theirs. */
	public HashMap<String, String> getRequestParams() {
		// Login values that are null are left out, so before login a request carries only its own
		// params; subclasses may still put nulls, which getStringUrl and getPart skip.
		HashMap<String, String> params = new HashMap<String, String>();
		if (MEMBERNAME != null)
			params.put("membername", MEMBERNAME);
		if (ACCESS_TOKEN != null)
			params.put("access_token", ACCESS_TOKEN);
		return params;
	}

	public String getUrl() {
		return baseUrl + subUrl;
	}

	/** The GET URL: getUrl() with the params that have a value as query string. */
	public String getStringUrl() {
		StringBuilder sb = new StringBuilder(getUrl());
		char sep = '?';
		try {
			// HashMap iteration order is unspecified, so the order of the query params can differ;
			// for example membername "a b" goes out as membername=a+b.
			for (Map.Entry<String, String> e : getRequestParams().entrySet()) {
				if (e.getValue() == null)
					continue;
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only wraps the checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** The POST body: one part per param that has a value. */
	public Part[] getPart() {
		List<Part> parts = new ArrayList<Part>();
		for (Map.Entry<String, String> e : getRequestParams().entrySet())
			if (e.getValue() != null)
				parts.add(new StringPart(e.getKey(), e.getValue(), "UTF-8"));
		return parts.toArray(new Part[parts.size()]);
	}

	/** Parses the body, sets errcode and errmsg, then hands the JSON to setBackData(JSONObject). */
	public void setBackData(String body) {
		JSONObject json;
		try {
			// A body that is not JSON leaves errcode at -1 and errmsg unchanged, and
			// analyzeBackData is not called.
			json = new JSONObject(body);
		} catch (JSONException e) {
			errcode = -1;
			return;
		}
		// A missing errcode counts as a failure (-1), never as a success.
		errcode = json.optInt("errcode", -1);
		errmsg = json.optString("errmsg", null);
		setBackData(json);
	}

	/** On success (errcode, set by setBackData(String)) analyzeBackData reads the rest. */
	public void setBackData(JSONObject json) {
		if (errcode == 0) {
			try {
				// An exception here is printed and swallowed: errcode stays 0 and the subclass
				// keeps whatever fields it set before the throw, for example a list left null when
				// its key is missing.
				analyzeBackData(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void analyzeBackData(JSONObject json) throws Exception {
	}

	public void toBean(JSONObject o, Class<?> c) {
		toBean(o, c, this);
	}

	/**
	 * Sets each field that c declares on target from the key of its name in o (numbers, booleans
	 * and strings; others, statics and absent keys are left as they are).
	 */
	public void toBean(JSONObject o, Class<?> c, Object target) {
		// Only fields that c itself declares are read, not inherited ones, so BaseData's own
		// errcode or cmdID are never overwritten from the answer.
		for (Field f : c.getDeclaredFields()) {
			String n = f.getName();
			// isNull is true for an absent key as well as for a JSON null, and either way the
			// field keeps its previous value.
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || o.isNull(n))
				continue;
			Class<?> t = f.getType();
			try {
				Object v;
				// Primitive and boxed types are treated alike; floats are read as doubles and
				// narrowed, and any other type, such as a list or nested object, is skipped.
				if (t == int.class || t == Integer.class)
					v = o.getInt(n);
				else if (t == long.class || t == Long.class)
					v = o.getLong(n);
				else if (t == float.class || t == Float.class)
					v = (float) o.getDouble(n);
				else if (t == double.class || t == Double.class)
					v = o.getDouble(n);
				else if (t == boolean.class || t == Boolean.class)
					v = o.getBoolean(n);
				else if (t == String.class)
					v = o.getString(n);
				else
					continue;
				f.setAccessible(true);
				f.set(target, v);
			} catch (Exception e) {
				// A value of the wrong kind, for example "abc" for an int field, skips only that
				// field and the loop goes on.
				e.printStackTrace();
			}
		}
	}
}
