/*
 * Fetches the home banner images by GET and turns each element of "list" into a BannerDetail.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告图: "list" of {url, href, updatetime}.
 */
public class BannerData extends BaseData {

	private List<BannerDetail> list;

	public BannerData() {
		cmdID = HTTPConstant.CMD_BANNER;
		subUrl = HTTPConstant.BANNER_URL;
		// GET, so the params go into the query string that getStringUrl builds.
		sendType = "GET";
	}

	public List<BannerDetail> getList() {
		return list;
	}

	@Override
	public void analyzeBackData(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("list");
		list = new ArrayList<BannerDetail>();
		for (int i = 0; i < array.length(); i++) {
			BannerDetail detail = new BannerDetail();
			// toBean sets BannerDetail's private fields through setAccessible, so the class needs
			// no setters; an absent key leaves its field null.
			toBean(array.getJSONObject(i), BannerDetail.class, detail);
			list.add(detail);
		}
	}

	public static class BannerDetail {
		private String url;// 图片地址
		private String href;// 点击打开的网址
		private String updatetime;// 图片更新时间

		public String getUrl() {
			return url;
		}

		public String getHref() {
			return href;
		}

		public String getUpdatetime() {
			return updatetime;
		}
	}
}
