/*
 * Moves balance between two wallets: getRequestParams sends amount, source and dest plus an
 * optional promotion id, and a successful reply yields referenceno.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户余额互转
 *
 */
public class TransferData extends BaseData {

	public double amount; // 转账金额
	public String source; // 转出钱包
	public String dest; // 转入钱包
	public int promocodeid; // 优惠编号
	
	public String referenceno;

	public TransferData() {
		subUrl = "/api/transfer.ashx";
		cmdID = HTTPConstant.CMD_TRANSFER;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> map = super.getRequestParams();
		// Double concatenation keeps the decimal, so an amount of 100 is sent as "100.0".
		map.put("amount", +amount+"");
		map.put("source", source);
		map.put("dest", dest);
		// An id of 0 or below means no promotion, so the key is left out.
		if(promocodeid > 0)
		    map.put("promocodeid", promocodeid+"");
		return map;
	}
	
	@Override
	public void setBackData(JSONObject data) {
		super.setBackData(data);
		if(errcode == 0){
			try {
				referenceno = data.getString("referenceno");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
