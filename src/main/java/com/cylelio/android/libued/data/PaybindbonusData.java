/*
 * Request for the bind-bank-card bonus endpoint, adding no parameters or parsing of its own.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

/**
 * 绑定银行卡领取红利
 */
public class PaybindbonusData extends BaseData{
	public PaybindbonusData(){
    	this.subUrl  = "/api/paybindbonus.ashx";
		this.cmdID = HTTPConstant.CMD_PAYBINDBONUS;
	}
}
