/*
 * Grabs a coupon of the given promotion; the id is fixed at construction and sent as a decimal
 * string, and the answer is read for errcode and errmsg only.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * Grabs one coupon of a promotion (2024).
 */
public class GrabCouponData extends BaseData {

	public int promotionid;

	public GrabCouponData(int promotionid) {
		this.promotionid = promotionid;
		cmdID = HTTPConstant.CMD_GRABCOUPON;
		subUrl = HTTPConstant.GRABCOUPON_URL;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("promotionid", promotionid + "");
		return params;
	}
}
