package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Deposit  存款
 *
 */
public class DepositData extends BaseData {
		/**
		 * Only mode, amount and banktype are sent. The remaining fields are filled from the
		 * response.
		 */
		public int mode = 4;//mode	int	N	支付方式；1：电子钱包；3：支付宝;4：支付
	    public float amount;//amount	int	Y	存款金额
	    public int banktype;//banktype	int	Y	银行类型
	    
	    public int depositid;//depositid	int	N	存款ID
	    public String transactionid;//ransactionid	string	N	订单号
	    public Double depositamount;//depositamount	int	N	存款金额
	    public String bankcode;//bankcode	string	N	充值第三方银行代码
	    public int bankaccid;//bankaccid	int	N	银行账户ID
	    public String bankaccname;//bankaccname	string	N	收款银行账号名
	    public String bankno;//bankno	string	N	收款银行账号
	    public String bankurl;//bankurl	string	N	扫码支付的URL
	    public int transfermode;//transfermode	int	N	转账方式0：银行卡转账	1：扫二维码转账2：支付宝转账
	    public String comments;//comments	string	N	提交存款单上传的附言即充值密码
	    public String bankaddress;//bankaddress	string	N	开户行信息
	    public String quickDepositBankCode;
	    public DepositData() { 
    		this.cmdID = HTTPConstant.CMD_DEPOSIT;
    		this.subUrl  = "/api/deposit.ashx";
	    }
	    public HashMap<String, String> getRequestParams() {
	    	HashMap<String, String> params = super.getRequestParams();
	    	params.put("mode", Integer.toString(mode)); 
	    	// Float.toString gives exponent form from ten million up, e.g. "1.0E7".
	    	params.put("amount", Float.toString(amount)); 
	    	params.put("banktype", Integer.toString(banktype)); 
			return params;
		}
	    
	    public void setBackData(JSONObject jsonObject) {
	        super.setBackData(jsonObject);
	        // Response fields are read only on errcode 0. Otherwise they keep earlier values.
	        if(this.errcode == 0){
	            try { 
	            	// Fields are read in order. The first missing or mistyped key stops the rest,
	            	// so later fields keep values from any earlier response.
	            	depositid = jsonObject.getInt("depositid");
	            	transactionid = jsonObject.getString("transactionid");
	            	depositamount = jsonObject.getDouble("depositamount");
	            	bankcode = jsonObject.getString("bankcode");
	            	bankaccid = jsonObject.getInt("bankaccid");
	            	bankaccname = jsonObject.getString("bankaccname");
	            	bankno = jsonObject.getString("bankno");
	            	bankurl = jsonObject.getString("bankurl");
	            	transfermode = jsonObject.getInt("transfermode");
	            	comments = jsonObject.getString("comments");
	            	bankaddress = jsonObject.getString("bankaddress");
	            }catch (Exception e) {
					e.printStackTrace();
				}
	        }
    }
}
