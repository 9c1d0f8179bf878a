/*
 * Parses the promotion list response into PromotionItem objects, each holding its
 * PromotionCondition entries. setBackData lets the base class handle the reply first. Only when
 * errcode is 0 does it copy top-level fields onto this object with toBean, then walk the list
 * array and build each item and its conditions the same way. Any parsing exception ends the walk
 * and is printed, so items built before the failure stay in list.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionlistData extends BaseData {
	/**
	 * Not cleared before parsing, so a second setBackData call on the same object appends to the
	 * items already here.
	 */
	public List<PromotionItem> list = new ArrayList<>();
	public String servertime;// 服务器时间

	public PromotionlistData() {
		subUrl = "/api/promotionlist.ashx";
		cmdID = HTTPConstant.CMD_PROMOTIONLIST;
	}

	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		try {
			if (errcode == 0) {
				this.toBean(data, PromotionlistData.class, this);
				JSONArray array = data.getJSONArray("list");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						PromotionItem prItem = new PromotionItem();
						this.toBean(array.getJSONObject(i), PromotionItem.class, prItem);
						// org.json throws when an item has no conditions array, which stops the
						// whole walk at this item.
						JSONArray conditionArray = array.getJSONObject(i).getJSONArray("conditions");
						// At most three conditions. Extra entries in the response are ignored;
						// an item with fewer keeps just those it has.
						prItem.conditions = new PromotionCondition[Math.min(3, conditionArray.length())];
						for (int j = 0; j < prItem.conditions.length; j++) {
							PromotionCondition co = new PromotionCondition();
							this.toBean(conditionArray.getJSONObject(j), PromotionCondition.class, co);
							prItem.conditions[j] = co;
						}
						list.add(prItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class PromotionItem implements Serializable{
		public int promotionid;// 优惠编号
		public String name;// 优惠名称
		public int stake;// 申请需要洗码量
		public float money;// 申请可获得的彩金
		public float deposit;// 申请所需要的存款
		public String starttime;// 开始时间
		public int seconds;// 优惠持续时间
		public int total;// 优惠总个数
		public int remains;// 优惠剩余可用个数
		public String surl;// 优惠截图地址
		public String frequency;// 优惠领取频率
		public PromotionCondition[] conditions;// 优惠领取资格条件
	}

	public class PromotionCondition implements Serializable{
		public int type;// 领取资格条件类型
		public boolean isvalid;// 当前条件是否通过
		public float amount;// 条件参数
		public String item;// 条件单位
	}

}
