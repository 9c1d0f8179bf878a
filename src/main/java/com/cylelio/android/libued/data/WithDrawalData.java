/*
 * Sends a withdrawal of an amount to a bank account id. On success it reads the created withdrawal
 * id and transaction id from the reply.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class WithDrawalData extends BaseData {

    public float amount;
    public int bankaccid;
    public WithDrawalData(){
        cmdID = HTTPConstant.CMD_WITHDRAWAL;
        subUrl = "/api/withdrawal.ashx";
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String,String> par = super.getRequestParams();
        // The float is sent as Java's decimal text; for example, 100f becomes "100.0" and 100.5f
        // becomes "100.5".
        par.put("amount",""+amount);
        par.put("bankaccid",""+bankaccid);
        return par;
    }
    public int withdrawalid;
    public String transactionid;
    @Override
    public void setBackData(JSONObject backData) {
        super.setBackData(backData);
        // Result fields are read only when the base parse reports errcode 0. A missing key is
        // printed and leaves the remaining field unchanged.
        if (errcode == 0) {
            try {
                withdrawalid = backData.getInt("withdrawalid");
                transactionid = backData.getString("transactionid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
