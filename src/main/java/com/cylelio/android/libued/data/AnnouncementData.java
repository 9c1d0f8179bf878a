/*
 * Fetches the announcements and keeps them as a list of strings in the order of the answer.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告: "list" holds the announcement texts.
 */
public class AnnouncementData extends BaseData {

	private List<String> announcementList;

	public AnnouncementData() {
		cmdID = HTTPConstant.CMD_ANNOUNCEMENT;
		subUrl = HTTPConstant.ANNOUNCEMENT_URL;
	}

	/**
	 * Null until a successful answer has been parsed, and also when that answer lacks "list".
	 */
	public List<String> getAnnouncementList() {
		return announcementList;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		JSONArray list = json.getJSONArray("list");
		// Rebuilt on every answer.
		announcementList = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++)
			announcementList.add(list.getString(i));
	}
}
