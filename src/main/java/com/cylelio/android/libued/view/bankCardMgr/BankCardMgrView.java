/*
 * A fragment that lists the member's saved bank cards and deletes them on request. refreshBankCard
 * asks for MemberBanklistData. The reply is turned into one map of display fields per card and
 * given to BankPropAdapter, which is built with this fragment. removeBankCard sends a delete and
 * stores the row position in delPos, and that row is removed when CMD_DELETEBANK comes back.
 * Because delPos is a single field, a second delete sent before the first reply overwrites the
 * stored position.
 */
package com.cylelio.android.libued.view.bankCardMgr;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.adapter.BankPropAdapter;
import com.cylelio.android.libued.appinterface.IBankCardMgrBaseView;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.DeleteBankData;
import com.cylelio.android.libued.data.MemberBankInfo;
import com.cylelio.android.libued.data.MemberBanklistData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "bank_property_popup")
public class BankCardMgrView extends BaseFragmenet implements IBankCardMgrBaseView,
    AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    @ViewById(resName = "bank_prop_listview")
    ListView listView;

    private BankPropAdapter adapter;
    private View mView;
    private Context mContext;
    /**
     * The row position saved by removeBankCard and read when the delete reply arrives.
     */
    private int delPos;

    public BankCardMgrView() {
        // Only list and delete replies reach the handlers below.
        interestEventList = new int[]{HTTPConstant.CMD_MEMBERBANKLIST, HTTPConstant.CMD_DELETEBANK};
    }

    @AfterViews
    void afterViews() {
        mContext = getActivity();
        mView = getView();
        // The adapter starts empty and is filled by the list reply.
        adapter = new BankPropAdapter(mContext, new ArrayList<>(), this);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);

        refreshBankCard();
    }

    @Override
    public void afterChangeView() {
    }

    public void refreshBankCard() {
        // Uses mView, which afterViews sets, and also makes the root view visible again.
        HTTPClient.getClient().request(new MemberBanklistData());
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void changedView() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankPropAdapter.ViewHolder holder = (BankPropAdapter.ViewHolder) view.getTag();
        if (holder.getFlag() == 0) {
            holder.setFlag(1);
        } else {
            holder.setFlag(0);
        }

        Log.d("-------------width ", holder.convertView.getMeasuredWidth() + "");
        Log.d("-------------height ", holder.convertView.getMeasuredHeight() + "");

    }

    public void removeBankCard(int position, int bankID) {
        // The progress status is replaced by the delete reply's success message or by the error
        // handler.
        ProgressHUD.showStatus(mContext, ResourcesUtils.getString(R.string.moneyMgr_T25), false);

        DeleteBankData bankData = new DeleteBankData();
        bankData.id = bankID;
        delPos = position;
        HTTPClient.getClient().request(bankData);
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_MEMBERBANKLIST) {
            ArrayList<MemberBankInfo> list = ((MemberBanklistData) baseData).banklist;
            final List<HashMap<String, Object>> data = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                MemberBankInfo info = list.get(i);
                // Cards without an account number are left out of the list. last_num holds the
                // final four digits, or the whole of a shorter number.
                if (info.accountno != null) {
                    HashMap<String, Object> ele = new HashMap<>();
                    ele.put("bank_name", info.bankname);
                    ele.put("last_num", info.accountno.substring(Math.max(0, info.accountno.length() - 4),
                        info.accountno.length()));
                    ele.put("bank_num", format(info.accountno));
                    ele.put("name", info.accountname);
                    ele.put("address", info.bankaddress);
                    ele.put("bankid", info.bankid);
                    // Every row starts with flag 0, the state that onItemClick switches from.
                    ele.put("flag", 0);
                    ele.put("code", info.bankcode);
                    data.add(ele);
                }
            }

            // The adapter receives the new list of maps, so each reply shows the latest cards.
            adapter.setData(data);
        } else if (cmdID == HTTPConstant.CMD_DELETEBANK) {
            ProgressHUD.showSuccess(mContext, ResourcesUtils.getString(R.string.bankCard_T8), true);
            // Removes the row at the position stored when the delete was sent.
            adapter.removeItem(delPos);
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_MEMBERBANKLIST || event.cmdID == HTTPConstant.CMD_DELETEBANK) {
            ProgressHUD.showError(mContext, event.getErrMsg(), true);
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        if (event.cmdID == HTTPConstant.CMD_MEMBERBANKLIST || event.cmdID == HTTPConstant.CMD_DELETEBANK) {
            // Closes any progress status for these commands before the base class handles the
            // exception.
            ProgressHUD.destroyIfNeed(mContext);
        }
        super.appExceptionHandler(event);
    }

    /**
     * Splits the number into groups of four separated by spaces, and the last group takes the
     * remainder. "6222020200112233" gives "6222 0202 0011 2233". A 19-digit number ends with a
     * 7-character group, and a number shorter than four characters is kept whole.
     */
    private String format(String str) {
        // len is the number of groups, never less than 1. A 10-digit number gives len 2 and the
        // groups 0–4 and 4–10, so "1234 567890". An empty string gives one empty group and returns
        // "".
        int len = Math.max(1, str.length() / 4);
        String tmpStr = "";
        for (int i = 0; i < len; i++) {
            int start = i * 4;
            int end;
            if (i != len - 1) {
                end = i * 4 + 4;
            } else {
                end = str.length();
            }

            tmpStr += str.substring(start, end) + " ";
        }

        // 去掉末尾多余的空格
        return tmpStr.substring(0, tmpStr.length() - 1);
    }
}
