/*
 * GET request for the list of banks available for withdrawal. On a successful reply it turns each
 * "banklist" entry into a BankInfo with name, code and type.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawalBankData extends BaseData {
    public ArrayList<BankInfo> bankInfoArrayList;

    public WithdrawalBankData(){
        cmdID = HTTPConstant.CMD_WITHDRAWALBANK;
        subUrl = "/api/withdrawalbanklist.ashx";
        // This request goes out as GET; the other requests here keep the base sendType.
        sendType = "GET";
    }
    @Override
    public void setBackData(JSONObject backData) {
        super.setBackData(backData);
        try {
            // On a non-zero errcode the list is not assigned and keeps its previous value, which
            // is null on a fresh instance.
            if (errcode == 0) {
                JSONArray bankList = backData.getJSONArray("banklist");
                bankInfoArrayList = new ArrayList<BankInfo>(bankList.length());
                // If an entry lacks a key, the exception ends the loop; entries already added
                // stay, so the list can be partial.
                for (int i=0;i<bankList.length();i++) {
                    JSONObject tmpObj = bankList.getJSONObject(i);
                    BankInfo b = new BankInfo();
                    b.bankname = tmpObj.getString("bankname");
                    b.bankcode = tmpObj.getString("bankcode");
                    b.banktype = tmpObj.getInt("banktype");
                    bankInfoArrayList.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
