/*
 * Shows the detail of one transaction record passed as the deal_info extra. The layout holds four
 * sections, extend_1 to extend_4, and only the one matching the record's trantype (1 to 4) is made
 * visible and filled, first with the shared fields and then with the fields that type has. Each of
 * the four back buttons just finishes the activity.
 */
package com.cylelio.android.libued.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.WalletConfig;
import com.cylelio.android.libued.data.HistoryData;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "deal_info_detail_pan")
public class DealInfoDetailActivity extends BaseActivity {

    private ArrayList<View> list = new ArrayList<View>(4);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interestEventList = new int[] {};
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // AndroidAnnotations runs afterViews after this onCreate, once the layout is set, so
        // money_detail_title replaces the title set here.
        setTitle(R.string.subpan_4_title);
    }

    @AfterViews
    void afterViews() {
        setTitle(R.string.money_detail_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // Section views are looked up by resource name, so list index i holds extend_(i+1).
        for(int i=0; i < 4; i++) {
            int id = ResourcesUtils.getResourcesId("extend_"+(i+1), ResourcesUtils.TYPE_ID);
            list.add(i, findViewById(id));
        }
        // setContent indexes the list, so it must be filled first.
        setContent();
    }

    @Click(resName = "money_detail_back1")
    void goback1(){
        goback();
    }
    @Click(resName = "money_detail_back2")
    void goback2(){
        goback();
    }
    @Click(resName = "money_detail_back3")
    void goback3(){
        goback();
    }
    @Click(resName = "money_detail_back4")
    void goback4(){
        goback();
    }
    void goback(){
        finish();
    }

    private void setContent() {

        HistoryData.TradeInfo item = (HistoryData.TradeInfo) getIntent().getSerializableExtra("deal_info");
        // trantype picks the section, so 1 uses index 0 and 4 uses index 3. A value outside 1 to 4
        // throws IndexOutOfBoundsException, and a missing extra leaves item null.
        View curItem = list.get(item.trantype - 1);
        curItem.setVisibility(View.VISIBLE);
        ((TextView)curItem.findViewById(R.id.book_num)).setText(item.transferno);
        ((TextView)curItem.findViewById(R.id.start_time)).setText(item.addtime);
        ((TextView)curItem.findViewById(R.id.status_type)).setText(item.getStatus());
        ((TextView)curItem.findViewById(R.id.money)).setText(item.amount + "");

        // Deposit and withdrawal both fill remark, name, bank account and address, and deposit
        // adds the comment and deposit mode. Type 3 shows the wallet names that WalletConfig
        // resolves from the source and dest codes, and type 4 shows only adjustdetail.
        if(item.trantype == 1){ //存款
            ((TextView)curItem.findViewById(R.id.remark)).setText(item.remark);
            ((TextView)curItem.findViewById(R.id.membername)).setText(item.realname);
            ((TextView)curItem.findViewById(R.id.bank_num)).setText(item.memberbankaccount);
            ((TextView)curItem.findViewById(R.id.address)).setText(item.bankaddress);
            ((TextView)curItem.findViewById(R.id.command)).setText(item.comment);
            ((TextView)curItem.findViewById(R.id.deposit_type)).setText(item.getDepositmode());

        } else if(item.trantype == 2){ //提现
            ((TextView)curItem.findViewById(R.id.remark)).setText(item.remark);
            ((TextView)curItem.findViewById(R.id.membername)).setText(item.realname);
            ((TextView)curItem.findViewById(R.id.bank_num)).setText(item.memberbankaccount);
            ((TextView)curItem.findViewById(R.id.address)).setText(item.bankaddress);
        } else if( item.trantype == 3){//转账
            ((TextView)curItem.findViewById(R.id.out_purse_tv)).setText(WalletConfig.getWalletNameByCode(item.source));
            ((TextView)curItem.findViewById(R.id.in_purse_tv)).setText(WalletConfig.getWalletNameByCode(item.dest));
        }else if(item.trantype == 4){
            ((TextView)curItem.findViewById(R.id.reson)).setText(item.adjustdetail);
        }
    }
}
