/*
 * Shows the member's balances for nine wallets, requesting them strictly one after another, and
 * then loads the member's valid coupons. refreshData marks every wallet as waiting and requests
 * index 0. Each reply, error or app exception advances curData and passes through
 * memberWalletDataBack, which fills the matching view and requests the next wallet or, once all
 * nine are done, the coupon list. The coupon result or its failure reaches afterAllData, which
 * stops the refresh animation, clears updating and posts a wallet update event. The wallet views
 * are found through resource names built from an index, and menu and submit handling go to a
 * MoneyManageTransViewManager created in a runnable posted to the root view.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.CouponsData;
import com.cylelio.android.libued.data.MemberWalletData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.viewManager.BaseMoneyManageViewManager;
import com.cylelio.android.libued.viewManager.MoneyManageTransViewManager;
import com.cylelio.android.libued.widget.VerticalScrollview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "activity_money_manage_trans")
public class MoneyManagerTransFragment extends BaseMoneyManagerFragment{
    //刷新记录已获取的钱包金额
    private int curData;

    @ViewById(resName = "trans_money_top")
    View money_top;
    @ViewById(resName = "trans_money_center")
    View money_center;
    @ViewById(resName = "trans_vertical_scroll_view")
    public VerticalScrollview scrollview;
    @ViewById(resName = "trans_money_menu")
    View money_menu;
    @ViewById(resName = "trans_content_container")
    View content_container;
    @ViewById(resName = "trans_submit_btn")
    Button submitBtn;
    @ViewById(resName = "trans_money_account_name")
    TextView menberName;

    private ImageButton refreshBtn;
    private ArrayList<TextSwitcher> textViewArrayList;    // 每个钱包view的数组
    /**
     * The nine wallet views, money_text_0 to money_text_8, are fetched in that order, and
     * memberWalletDataBack switches to the coupon request once curData reaches this value.
     */
    private final int TOTAL = 9;    // 钱包的数量
    /**
     * It is declared as the base type, but setBtnClickListener assigns a
     * MoneyManageTransViewManager.
     */
    private BaseMoneyManageViewManager viewManager;
    /**
     * It is true from refreshData until afterAllData, and onClick will not start another refresh
     * while it is set.
     */
    private boolean updating = false;    // 是否正在刷新页面数据

    public MoneyManagerTransFragment() {
    }
    @Override
    public boolean getUpdating() {
        return updating;
    }

    @AfterViews
    void afterViews() {
        interestEventList = new int[]{HTTPConstant.CMD_MEMBER_WALLET,
                HTTPConstant.CMD_COUPONS};//填写感兴趣的事件

        // setContent must come first, because refreshData and requestWalletData read the list and
        // refreshBtn it fills.
        setContent();//设置基本元素属性
        refreshData();//刷新所有钱包数据
        setBtnClickListener();//设置按钮的点击事件
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewManager is assigned only by the runnable posted in setBtnClickListener, which may
        // not have run yet.
        if (viewManager != null)
            viewManager.destroy();
    }

    /**
     * 刷新所有钱包数据
     */
    @Override
    public void refreshData() {
        // Every wallet view shows this placeholder until its own result arrives.
        String maintainBal = getString(R.string.money_word_13);
        for (TextSwitcher textView : textViewArrayList) {
            // 清空数据
            UedApp.getInstance().userInfo.addWallet((String) textView.getTag(), AppConstant.WALLET_WAITING);
            // The switcher shows this next view on setText, so turning off fake bold makes the
            // placeholder appear in normal weight.
            TextView textNext = (TextView) textView.getNextView();
            textNext.getPaint().setFakeBoldText(false);
            textView.setText(maintainBal);
        }

        // 从第一个钱包开始请求
        curData = 0;
        updating = true;
        // Only index 0 is requested here; each later wallet is requested from
        // memberWalletDataBack.
        requestWalletData();
    }

    /**
     * 请求钱包信息
     */
    @Override
    protected void requestWalletData() {

        MemberWalletData data = new MemberWalletData();
        // The tag set in setContent is the wallet code the server is asked about.
        data.walletcode = (String) textViewArrayList.get(curData).getTag();
        HTTPClient.getClient().request(data);

        // 帐户金额刷新按钮旋转动画
        if (refreshBtn.getAnimation() == null) {
            // The rotation is started once per chain, because later requests see it already
            // attached; afterAllData clears it.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
            refreshBtn.startAnimation(anim);
        }
    }

    @Override
    public void httpEventHandler(int cmdType, final BaseData data) {
        // The counter moves on when the reply arrives, so memberWalletDataBack, running 500 ms
        // later, already sees the next index.
        if (cmdType == HTTPConstant.CMD_MEMBER_WALLET) {
            // 更新当前正在查询第几个钱包
            curData++;

            // 延迟500毫秒后处理返回数据
            final MemberWalletData memberWalletData = (MemberWalletData) data;
            Handler handler = new Handler();
            // The 500 ms delay applies before both the display and the following request, which
            // spaces the nine requests apart.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        MoneyManagerTransFragment.this.memberWalletDataBack(memberWalletData.walletcode, memberWalletData.balance);
                    } catch (Exception e) {
                    }
                }
            }, 500);
        }
        // Coupons are requested only after the last wallet, so this reply finishes the refresh.
        if (cmdType == HTTPConstant.CMD_COUPONS) {
            CouponsData enData = (CouponsData) data;
            UedApp.getInstance().userInfo.setCouponsDetailList(enData.getList());
            afterAllData();
        }
    }
    @Override
    protected void afterAllData() {
        refreshBtn.clearAnimation();
        updating = false;
        EventBus.getDefault().post(new BaseEvent("wallet_update_event", null));
    }
    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            // curData has not moved since this wallet was requested, so it still names the wallet
            // that failed.
            String walletcode = (String) textViewArrayList.get(curData).getTag();
            // 没有获取到该钱包的数据，显示钱包维护中
            UedApp.getInstance().userInfo.addWallet(walletcode, AppConstant.WALLET_MAINTAIN);
            curData++;
            // The chain continues with the maintenance text shown, so one failing wallet does not
            // block the rest.
            memberWalletDataBack(walletcode, AppConstant.WALLET_MAINTAIN);
        }
        if (event.cmdID == HTTPConstant.CMD_COUPONS) {
            // Even on failure afterAllData runs, so the rotation stops and a later refresh is
            // allowed.
            Toast.makeText(getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T21), Toast.LENGTH_SHORT).show();
            afterAllData();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        if (event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            // An app exception marks the wallet with the failure sentinel, and the chain continues
            // the same way.
            String walletcode = (String) textViewArrayList.get(curData).getTag();
            UedApp.getInstance().userInfo.addWallet(walletcode, AppConstant.WALLET_FAILURE);
            curData++;
            memberWalletDataBack(walletcode, AppConstant.WALLET_FAILURE);
        }
        if (event.cmdID == HTTPConstant.CMD_COUPONS) {
            Toast.makeText(getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T21), Toast.LENGTH_SHORT).show();
            afterAllData();
        }
    }

    @Override
    protected void setContent() {
        menberName.setText(UedApp.getInstance().userInfo.getMeneberName());
        refreshBtn = (ImageButton) getView().findViewById(R.id.trans_money_refresh_btn);  // 账户金额刷新按钮
        textViewArrayList = new ArrayList<TextSwitcher>(TOTAL);
        // 钱包名字
            for(int i=0;i<TOTAL;i++){
                // Names are built from the index, so for i = 3 the lookup is the id named
                // money_text_3 and the string named money_text_tag_3; each view must exist,
                // because its tag is set right away.
                int id = ResourcesUtils.getResourcesId("money_text_"+i,ResourcesUtils.TYPE_ID);
                TextSwitcher balView = (TextSwitcher) getView().findViewById(id);
                balView.setTag(ResourcesUtils.getString("money_text_tag_"+i));
                // A list position equals its i, so curData k requests the wallet tagged from
                // money_text_tag_k.
                textViewArrayList.add(balView);
            }

    }

    @Override
    protected void setBtnClickListener() {
        // The same refresh button is looked up again by id; onClick compares against the field
        // from setContent.
        ImageButton refreshBtn = (ImageButton) getView().findViewById(R.id.trans_money_refresh_btn);
        refreshBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Only one menu container is handed to the view manager, serving as both the button and
        // its parent.
        final int[] footBtnIdArr = {
                R.id.money_menu_item_container3
        };

        final int[] footBtnParentIdArr = {
                R.id.money_menu_item_container3
        };
        // This is the view manager's initial target, defaulting to 0; the fragment needs arguments
        // set.
        final int target = getArguments().getInt("type_choose_param", 0);
        // 设置View管理员
        getView().post(new Runnable() {
            // This is posted to the view's message queue, so viewManager stays null until it runs,
            // and onDestroy checks for that.
            public void run() {
                viewManager = new MoneyManageTransViewManager(MoneyManagerTransFragment.this);
                viewManager.init(footBtnIdArr, footBtnParentIdArr,target);
            }
        });
    }

    @Override
    protected void memberWalletDataBack(String walletcode, Double balance) {
        // 根据标签到TextView数组中找到对应的TextView并填充新的余额数据
        for (TextSwitcher balView : textViewArrayList) {
            // The text goes to the first view whose tag equals the code; with no match nothing
            // changes, but the chain still proceeds below.
            if (walletcode.equals(balView.getTag().toString())) {
                TextView nextText = (TextView) balView.getNextView();
                // Double sentinels are compared with equals; a missing balance shows as a failure,
                // other balances are shown via toString.
                if (AppConstant.WALLET_MAINTAIN.equals(balance)) {
                    balView.setText(getString(R.string.money_word_14));
                } else if (AppConstant.WALLET_FAILURE.equals(balance) || balance == null) {
                    balView.setText(getString(R.string.money_word_15));
                } else {
                    balView.setText(balance.toString());
                }
                break;
            }
        }
        //继续查询账户钱包直到全部查询完毕。
        if (curData < TOTAL) {   // 钱包的总数
            // With TOTAL 9: after the ninth wallet, index 8, curData becomes 9, so the coupon
            // request replaces a further wallet request.
            requestWalletData();
        } else {
            //最后调用该方法，查询礼金的情况
            CouponsData data = new CouponsData();
            // Only the first page of up to 100 valid coupons is requested.
            data.setType(CouponsData.TYPE_VALID);
            data.setPageindex(1);
            data.setPagesize(100);
            HTTPClient.getClient().request(data);
        }
    }


    //设置按钮点击事件的响应
    @Override
    public void onClick(View v) {
        if (v == refreshBtn) {    // 账户金额刷新按钮
            // Refresh taps while a chain is running are ignored.
            if (!updating) {
                refreshData();
            }
        } else if (v == submitBtn) {    // 提交按钮
            viewManager.submitBtnClick();
        }
    }

    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fragment_name_1);
    }
    @Override
    public void changedView() {
        viewManager.changedView();
    }
    @Override
    public void afterChangeView() {
        viewManager.afterChangeView();
    }

    @Override
    public void setSubmitBtn(Boolean showBtn, String btnLabel) {
        if (showBtn) {
            submitBtn.setVisibility(View.VISIBLE);
            // An empty label leaves the button's existing text in place.
            if (btnLabel.equals("")){
                submitBtn.setText(submitBtn.getText());
            }else {
                submitBtn.setText(btnLabel);
            }
        } else {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            submitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseMoneyManageViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setSubmitBtn(Boolean enabled) {
        submitBtn.setEnabled(enabled);
    }
}
