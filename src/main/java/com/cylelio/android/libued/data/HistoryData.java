/*
 * Requests the member's deposit and withdrawal history for a fixed window ending today and parses
 * each transaction into TradeInfo. getRequestParams computes starttime and endtime itself,
 * overwriting any values set beforehand, then sends them with the paging and trantype fields.
 * TradeInfo's getters turn its numeric codes into display strings from app resources.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存取款记录
 */
public class HistoryData extends BaseData {
    /**
     * Null until a successful reply; rebuilt on each one.
     */
    public ArrayList<TradeInfo> tranlist;
    public String realname; // 会员真实姓名
    public String starttime; // 搜索开始时间
    public String endtime; // 搜索结束时间
    /**
     * Only pageindex, pagesize and trantype are read from the caller; the dates are always
     * recomputed.
     */
    public int pageindex; // 当前页码
    public int pagesize; // 每页返回数据行数
    public int trantype; // 交易类型0:全部;1:汇款;2:在线取款;3:转账;4:人工出入帐
    public HistoryData() {
    	this.subUrl  = "/api/history.ashx";
		this.cmdID = HTTPConstant.CMD_HISTORY;
		this.sendType = "GET";
    }
    public HashMap<String, String> getRequestParams() {
    	HashMap<String, String> params = super.getRequestParams();
    	
    	// MONTH is zero-based, so 1 is added; no zero padding is applied, so month 3 day 7 gives
    	// "-3-7".
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
		int mon = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		endtime = year + "-" + (mon+1) + "-" + date;
    	
    	//30 天以前
    	calendar.set(Calendar.HOUR_OF_DAY, 23);
    	// Moves to the last second of today before stepping back.
    	calendar.set(Calendar.MINUTE, 59);
    	calendar.set(Calendar.SECOND, 59);
		// 30*24*60*60 is 2,592,000 seconds; dividing by 1000 first works in whole seconds.
		long nowTimeStamp = calendar.getTimeInMillis() / 1000 - 30 *24 *60 *60;
		calendar.clear();
		// Multiplied back to milliseconds to load the shifted instant.
		calendar.setTimeInMillis(nowTimeStamp * 1000);
		calendar.set(Calendar.HOUR, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
		
		// Only year, month and day are read, so starttime is the calendar date 30 days before
		// today, formatted like endtime.
		year = calendar.get(Calendar.YEAR);
		mon = calendar.get(Calendar.MONTH);
		date = calendar.get(Calendar.DATE);
		starttime = year + "-" + (mon+1) + "-" + date;
    	params.put("starttime", starttime + ""); 
    	params.put("endtime", endtime + ""); 
	    params.put("pageindex", pageindex + ""); 
	    params.put("pagesize", pagesize + ""); 
	    params.put("trantype", trantype + ""); 
		return params;
	}
    
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        if(this.errcode == 0){
            try { 
            	// optString gives an empty string when "realname" is absent instead of throwing.
            	realname = jsonObject.optString("realname");
            	JSONArray  jsonArray = jsonObject.getJSONArray("tranlist");
            	tranlist = new ArrayList<>(jsonArray.length());
            	for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject2  = jsonArray.getJSONObject(i);
                    TradeInfo tradeInfo = new TradeInfo();
                    // Fields are filled by toBean from the matching keys of each element.
                    toBean(jsonObject2,TradeInfo.class,tradeInfo);
                    tranlist.add(tradeInfo);
    			}
            }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    /**
     * Serializable so a TradeInfo can be passed through an Intent or Bundle.
     */
    public static class TradeInfo implements Serializable{
    	public int trantype;//trantype	int	N	交易类型	1：转帐;2：汇款;3:  取款;4: 人工
    	public String bankaccount; // 本平台银行卡号
    	public String memberbank; // 会员银行
    	public String memberbankaccount; // 会员银行卡号
    	public String realname; // 会员真实姓名
    	public String transferno; // 交易单号
    	public int status; // 交易状态,1:成功；2:失败；0:处理中   4:非法充值且自动冻结账户
    	public String addtime;//addtime	string	N	交易时间
    	public Double amount;//amount	int	N	交易金额
    	public int depositmode;//depositmode	int	N	转账种类	depositmode为1时必须有该参数：1：在线转账；2：本行系统；3：转帐单转账
    	public String source;//source	string	N	来源账号	Y: 会员银行卡号（其中取款是会员中心随机显示的银行卡号）
        public String dest;//dest	string	N	目标账号	目标账户（含银行名称
    	public String bankaddress; // 交易归属地, 如：北京
    	public String remark;
    	public String comment; // 会员要求显示用户名
    	//以下为后台添加的参数，界面显示需要
    	public String adjustdetail; // adjustdetail	string	N	交易流水	（需登录帐户）
    	public int bankaccid;
    	/**
    	 * trantype indexes the array directly: 0 gives an empty string, 1 to 4 give resource
    	 * strings, and any other value throws ArrayIndexOutOfBoundsException.
    	 */
    	public String getTranType(){
    		String[] arr = {"", ResourcesUtils.getString(R.string.AppConstant_T5),
    				ResourcesUtils.getString(R.string.AppConstant_T6),
    				ResourcesUtils.getString(R.string.AppConstant_T7),
    				ResourcesUtils.getString(R.string.AppConstant_T8)};
    		return arr[trantype];
    	}
    	/**
    	 * Same lookup by status: 0 gives an empty string and values above 4 throw.
    	 */
    	public String getStatus(){
    		String[] arr = {"", ResourcesUtils.getString(R.string.AppConstant_T9),
    				ResourcesUtils.getString(R.string.AppConstant_T10),
    				ResourcesUtils.getString(R.string.AppConstant_T11),
    				ResourcesUtils.getString(R.string.AppConstant_T12)};
    		return arr[status];
    	}
    	/**
    	 * Same as getStatus except that code 2 uses its own resource string.
    	 */
    	public String getDepositStatus() {
    		String[] arr = {"", ResourcesUtils.getString(R.string.AppConstant_T9),
    				ResourcesUtils.getString(R.string.AppConstant_T10_1),
    				ResourcesUtils.getString(R.string.AppConstant_T11),
    				ResourcesUtils.getString(R.string.AppConstant_T12)};
    		return arr[status];
    	}
    	/**
    	 * Indexes by depositmode the same way; only 0 to 4 are accepted.
    	 */
    	public String getDepositmode(){
    		String[] arr = {"", ResourcesUtils.getString(R.string.AppConstant_T1),
    				ResourcesUtils.getString(R.string.AppConstant_T2),
    				ResourcesUtils.getString(R.string.AppConstant_T3),
    				ResourcesUtils.getString(R.string.AppConstant_T4)};
    		return arr[depositmode];
    	}
    }
}
