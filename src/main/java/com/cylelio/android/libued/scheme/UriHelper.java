/*
 * Turns a link's query into a map from each name to its first value; a null or non-hierarchical
 * link gives an empty map.
 */
package com.cylelio.android.libued.scheme;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UriHelper {

	/** The query parameters of a link; empty for none. */
	public static Map<String, String> queryParameters(Uri uri) {
		Map<String, String> params = new HashMap<>();
		if (uri != null && uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames()) {
				params.put(name, uri.getQueryParameter(name));
			}
		}
		return params;
	}
}
