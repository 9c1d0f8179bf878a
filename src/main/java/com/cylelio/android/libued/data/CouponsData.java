/*
 * Requests one page of the member's coupons and turns the reply into CouponsDetail objects. The
 * type, pageindex and pagesize fields are set through the three-argument constructor or the
 * setters, and getRequestParams sends them along with the base parameters. When the reply arrives,
 * setBackData rebuilds list from the "list" array, and getList hands it out; toMap then turns each
 * detail into a key/value map.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsData extends BaseData { 
	/**
	 * Holds one of the TYPE_* filter values, sent to the server as the "type" parameter.
	 */
	private int type ;
	private int pageindex;
	private int pagesize;
	public static final int	TYPE_ALL				= 0;	//所有状态
	public static final int TYPE_VALID				= 1;	//有效(未使用)
	public static final int TYPE_INVALID			= 2;	//无效(已使用，已取消、已过期)
	/**
	 * STATUS_* values are the codes a CouponsDetail carries in its status field; TYPE_* values are
	 * only request filters.
	 */
	public static final int STATUS_VALID			= 1;	//未使用
	public static final int STATUS_USED 			= 2;	//已使用
	public static final int STATUS_CANCEL			= 3;	//已取消 
	public static final int STATUS_EXPIRE			= 100;	//已过期 
	static public int DEFAULT_PAGE_SIZE = 10;
	/**
	 * Stays null until a reply with a "list" array has been parsed.
	 */
	List<CouponsDetail>list = null;

	/**
	 * 用户记录列表
	 */
	public class CouponsDetail{
		private int id; 
		private int promotionid; //优惠券ID
		private String promotionname; // 优惠投注活动名称
		private String productcode; // 游戏代码
		private float money; // 金额
		private float deposit; // 存款金额
		private int stake; // 本金的流水倍数
		private int status; // 状态1:未使用; 2:已使用; 3:已取消; 100:已过期
		private String addtime; // 加入时间
		private String validtime; // 有效时间
		private String usetime; // 使用时间 
		
		public String getPromotionname() {
			return promotionname;
		}
		public void setPromotionname(String promotionname) {
			this.promotionname = promotionname;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getPromotionid() {
			return promotionid;
		}
		public void setPromotionid(int promotionid) {
			this.promotionid = promotionid;
		}
		public String getProductcode() {
			return productcode;
		}
		public void setProductcode(String productcode) {
			this.productcode = productcode;
		}
		public float getMoney() {
			return money;
		}
		public void setMoney(float money) {
			this.money = money;
		}
		public float getDeposit() {
			return deposit;
		}
		public void setDeposit(float deposit) {
			this.deposit = deposit;
		}
		public int getStake() {
			return stake;
		}
		public void setStake(int stake) {
			this.stake = stake;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getValidtime() {
			return validtime;
		}
		public void setValidtime(String validtime) {
			this.validtime = validtime;
		}
		public String getUsetime() {
			return usetime;
		}
		public void setUsetime(String usetime) {
			this.usetime = usetime;
		} 
		/**
		 * Keys repeat the field names; numbers are boxed, so money comes back as a Float and id as
		 * an Integer.
		 */
		public HashMap<String, Object> toMap() {
	        HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("promotionid", promotionid);
			item.put("promotionname", promotionname);
			item.put("productcode", productcode);
			item.put("money", money);
			item.put("deposit", deposit);
			item.put("stake", stake);
			item.put("status", status);
			item.put("addtime", addtime);
			item.put("validtime", validtime);
			item.put("usetime", usetime);
			return item;
		}
		
	}  
	
	public CouponsData() { 
		this.cmdID = HTTPConstant.CMD_COUPONS;
		this.subUrl  = "/api/coupons.ashx"; 
	}
	
	/**
	 * The no-argument constructor leaves type, pageindex and pagesize at 0, which is TYPE_ALL with
	 * page 0 and size 0.
	 */
	public CouponsData(int type,int pageindex, int pagesize) { 
		this.pagesize = pagesize;
		this.pageindex = pageindex;
		this.type = type;
		this.cmdID = HTTPConstant.CMD_COUPONS;
		this.subUrl  = "/api/coupons.ashx"; 
	}
	

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
	    // Values go out as decimal strings, e.g. TYPE_VALID with pageindex 2 and pagesize 10 sends
	    // "1", "2" and "10".
	    params.put("type",this.type + ""); 
	    params.put("pageindex", pageindex + "");
	    params.put("pagesize", pagesize + ""); 
		return params;
	}
	 @Override
    public void setBackData(JSONObject jsonObject) {
		 try {
			 	// If "list" is missing, getJSONArray throws before list is replaced, so an earlier
			 	// result stays in place.
			 	JSONArray betJsonArray = jsonObject.getJSONArray("list");
			 	// A fresh list is built on each reply, so pages replace rather than append.
			 	list = new ArrayList<CouponsData.CouponsDetail>();
				toBean(jsonObject, CouponsData.class);
			 	for (int i = 0; i < betJsonArray.length(); i++) {
			 		CouponsDetail detail = new CouponsDetail();
	                JSONObject betJson =  betJsonArray.getJSONObject(i);
	                toBean(betJson,CouponsDetail.class,detail);
	                list.add(detail);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
    }
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public List<CouponsDetail> getList() {
		return list;
	}

	public void setList(List<CouponsDetail> list) {
		this.list = list;
	}
}
