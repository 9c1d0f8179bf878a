/*
 * Queries the state of one withdrawal by tranid. It copies the withdrawal id, transaction id,
 * amount, status and remark from the reply.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class WithdrawalStatusData extends BaseData{
    public WithdrawalStatusData(){
        subUrl = "/api/withdrawalstatus.ashx";
        cmdID = HTTPConstant.CMD_WITHDRAWALSTATUS;
    }

    public int tranid;

    public int withdrawalid;
    public String transactionid;
    /**
     * Boxed Double, so it stays null until a reply is parsed.
     */
    public Double amount;
    public int status;
    public String remark;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String,String> requestPar = super.getRequestParams();
        // Sent as a decimal string; "0" if tranid was never set.
        requestPar.put("tranid","" + tranid);
        return requestPar;
    }

    @Override
    public void analyzeBackData(JSONObject backData) throws Exception {
        // Each getter throws on a missing key. Fields before it are already set, later ones keep
        // old values, and the exception goes to the caller.
        withdrawalid = backData.getInt("withdrawalid");
        transactionid = backData.getString("transactionid");
        amount = backData.getDouble("amount");
        status = backData.getInt("status");
        remark = backData.getString("remark");
    }
}
