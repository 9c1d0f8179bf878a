/*
 * Polls a deposit's processing state by its id with a GET request. setBackData fills
 * transactionid, amount, status and remark from the reply once the base handling leaves errcode at
 * 0.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * DepositstatusData  存款状态
 * 
 */
public class DepositstatusData extends BaseData {
		/**
		 * Must be set before the request is built; it is the only parameter added.
		 */
		public int tranid;//tranid	int	Y	存款ID
	    public String transactionid;//ransactionid	string	N	订单号
	    public int status;//status	int	N	处理状态	1：成功、2：失败，3：破发   4:非法充值且自动冻结账户
	    /**
	     * Boxed, so it stays null until a successful reply sets it.
	     */
	    public Double amount;//amount	int	N	存款金额 
	    public String remark;//remark	string	N	处理备注 
	    public DepositstatusData() {   
    		this.subUrl  =  "/api/depositstatus.ashx";
    		this.sendType = "GET";
    		this.cmdID = HTTPConstant.CMD_DEPOSIT_STATUS;
	    }
	    
	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	params.put("tranid", tranid + ""); 
			return params;
		}
	    public void setBackData(JSONObject jsonObject) {
	        super.setBackData(jsonObject);
	        // On a nonzero errcode none of the result fields change.
	        if(this.errcode == 0){
	            try { 
	            	transactionid = jsonObject.getString("transactionid");
	            	amount = jsonObject.getDouble("amount"); 
	            	status = jsonObject.getInt("status");
	            	remark = jsonObject.getString("remark");
	            }catch (Exception e) {
					e.printStackTrace();
				}
	        }
    }
}
