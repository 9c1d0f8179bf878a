/*
 * Shows the member's balances for two wallets, fetching them one at a time, and then loads the
 * member's valid coupons. refreshData resets every wallet to a waiting state and starts a chain of
 * requests. requestWalletData asks for the wallet at index curData. Each reply or failure advances
 * curData and passes through memberWalletDataBack, which shows the result and then requests either
 * the next wallet or, after the last wallet, the coupon list. The coupon reply or its failure ends
 * the chain in afterAllData, which clears updating and posts a wallet update event. All these
 * steps share curData and updating, so only one chain may run at a time; menu and submit handling
 * go to a MoneyManageViewManager created in a runnable posted to the root view.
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
import com.cylelio.android.libued.viewManager.MoneyManageViewManager;
import com.cylelio.android.libued.widget.VerticalScrollview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "activity_money_manage")
public class MoneyManagerFragment extends BaseMoneyManagerFragment implements View.OnClickListener {
    //刷新记录已获取的钱包金额
    private int curData;

    @ViewById(resName = "money_top")
    View money_top;
    @ViewById(resName = "money_center")
    View money_center;
    @ViewById(resName = "vertical_scroll_view")
    public VerticalScrollview scrollview;
    @ViewById(resName = "money_menu")
    View money_menu;
    @ViewById(resName = "content_container")
    View content_container;
    @ViewById(resName = "submit_btn")
    Button submitBtn;
    @ViewById(resName = "money_account_name")
    TextView menberName;

    private ImageButton refreshBtn;
    private ArrayList<TextSwitcher> textViewArrayList;    // 每个钱包view的数组
    /**
     * This must match the number of views added in setContent, because memberWalletDataBack
     * compares curData against it to decide when to stop requesting wallets and move on to
     * coupons.
     */
    private final int TOTAL = 2;    // 钱包的数量
    private MoneyManageViewManager viewManager;
    /**
     * It is set in refreshData and cleared only in afterAllData, and onClick ignores refresh taps
     * while it is true so that a second chain cannot reuse curData.
     */
    private boolean updating = false;    // 是否正在刷新页面数据

    public MoneyManagerFragment() {
    }
    @Override
    public boolean getUpdating() {
        return updating;
    }

    @AfterViews
    void afterViews() {
        interestEventList = new int[]{HTTPConstant.CMD_MEMBER_WALLET,
                HTTPConstant.CMD_COUPONS};//填写感兴趣的事件

        // setContent must run first, because refreshData iterates the list it builds and
        // requestWalletData uses the refreshBtn it finds.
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
        // viewManager is assigned only inside the runnable posted from setBtnClickListener, which
        // may not have run yet.
        if (viewManager != null)
            viewManager.destroy();
    }

    /**
     * 刷新所有钱包数据
     */
    @Override
    public void refreshData() {
        // This placeholder is shown in every wallet view until that wallet's own result arrives.
        String maintainBal = getString(R.string.money_word_13);
        for (TextSwitcher textView : textViewArrayList) {
            // 清空数据
            UedApp.getInstance().userInfo.addWallet((String) textView.getTag(), AppConstant.WALLET_WAITING);
            // getNextView is the view the switcher shows on the following setText, so turning off
            // fake bold here makes the placeholder appear in normal weight.
            TextView textNext = (TextView) textView.getNextView();
            textNext.getPaint().setFakeBoldText(false);
            textView.setText(maintainBal);
        }

        // 从第一个钱包开始请求
        curData = 0;
        updating = true;
        // Only the first wallet is requested here; the others follow from memberWalletDataBack as
        // each result arrives.
        requestWalletData();
    }

    /**
     * 请求钱包信息
     */
    @Override
    protected void requestWalletData() {
        try {
            MemberWalletData data = new MemberWalletData();
            // curData picks the wallet, and the tag set in setContent is the wallet code sent in
            // the request.
            data.walletcode = (String) textViewArrayList.get(curData).getTag();
            HTTPClient.getClient().request(data);

            // 帐户金额刷新按钮旋转动画
            if (refreshBtn.getAnimation() == null) {
                // The rotation starts only when no animation is attached, so later requests in the
                // same chain keep the running one until afterAllData clears it.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
                refreshBtn.startAnimation(anim);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void httpEventHandler(int cmdType, final BaseData data) {
        // curData is advanced as soon as the reply arrives, before the delayed display, so by the
        // time memberWalletDataBack runs it already counts this wallet.
        if (cmdType == HTTPConstant.CMD_MEMBER_WALLET) {
            // 更新当前正在查询第几个钱包
            curData++;

            // 延迟500毫秒后处理返回数据
            final MemberWalletData memberWalletData = (MemberWalletData) data;
            Handler handler = new Handler();
            // Display and the next request both wait 500 ms, so the wallets are fetched one after
            // another with that gap between them.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        MoneyManagerFragment.this.memberWalletDataBack(memberWalletData.walletcode, memberWalletData.balance);
                    } catch (Exception e) {
                    }
                }
            }, 500);
        }
        // The coupon reply is the last step of a refresh, so it ends the chain.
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
            // curData still indexes the wallet that failed, because it advances only after a reply
            // or failure for the current request.
            String walletcode = (String) textViewArrayList.get(curData).getTag();
            // 没有获取到该钱包的数据，显示钱包维护中
            UedApp.getInstance().userInfo.addWallet(walletcode, AppConstant.WALLET_MAINTAIN);
            curData++;
            // Passing the sentinel shows the maintenance text and then continues with the next
            // wallet or the coupons, so one failed wallet does not stop the refresh.
            memberWalletDataBack(walletcode, AppConstant.WALLET_MAINTAIN);
        }
        if (event.cmdID == HTTPConstant.CMD_COUPONS) {
            // A coupon failure still calls afterAllData, so the rotation stops and updating is
            // cleared.
            Toast.makeText(getActivity(), ResourcesUtils.getString(R.string.moneyMgr_T21), Toast.LENGTH_SHORT).show();
            afterAllData();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        // This works like errorEventHandler, but it records and shows the failure sentinel instead
        // of the maintenance one.
        if (event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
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
        refreshBtn = (ImageButton) getView().findViewById(R.id.money_refresh_btn);  // 账户金额刷新按钮
        // The order in which views are added sets the request order: index 0 is fetched first and
        // index 1 second.
        textViewArrayList = new ArrayList<TextSwitcher>(TOTAL);
        // 钱包名字
        TextSwitcher balanceText = (TextSwitcher) getView().findViewById(R.id.money_text_0);
        TextSwitcher yueBaoText = (TextSwitcher) getView().findViewById(R.id.money_text_4);

        // 设置钱包名字标签
        balanceText.setTag(ResourcesUtils.getString(R.string.money_text_tag_0));
        yueBaoText.setTag(ResourcesUtils.getString(R.string.money_text_tag_4));

        // 加入列表
        textViewArrayList.add(balanceText);
        textViewArrayList.add(yueBaoText);
    }

    @Override
    protected void setBtnClickListener() {
        // This looks up the same refresh button again by id; onClick compares against the field
        // set in setContent.
        ImageButton refreshBtn = (ImageButton) getView().findViewById(R.id.money_refresh_btn);
        refreshBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Both arrays hold the same ids and are passed to the view manager as the menu button ids
        // and their parent ids.
        final int[] footBtnIdArr = {
                R.id.money_menu_item_container1,
                R.id.money_menu_item_container2,
                R.id.money_menu_item_container4
        };

        final int[] footBtnParentIdArr = {
                R.id.money_menu_item_container1,
                R.id.money_menu_item_container2,
                R.id.money_menu_item_container4
        };
        // This becomes the view manager's initial target and is 0 when the argument is absent;
        // getArguments must not return null here.
        final int target = getArguments().getInt("type_choose_param", 0);
        // 设置View管理员
        getView().post(new Runnable() {
            // This runs later from the view's message queue, and until it does viewManager is
            // null, which is why onDestroy checks for null.
            public void run() {
                viewManager = new MoneyManageViewManager(MoneyManagerFragment.this);
                viewManager.init(footBtnIdArr, footBtnParentIdArr,target);
            }
        });
    }

    @Override
    protected void memberWalletDataBack(String walletcode, Double balance) {
        // 根据标签到TextView数组中找到对应的TextView并填充新的余额数据
        for (TextSwitcher balView : textViewArrayList) {
            // The view whose tag equals the code receives the text; if no tag matches, nothing is
            // shown, but the chain still advances below.
            if (walletcode.equals(balView.getTag().toString())) {
                TextView nextText = (TextView) balView.getNextView();
                // WALLET_MAINTAIN and WALLET_FAILURE are Double sentinels compared with equals, and
                // a missing balance shows as a failure. Any other balance is shown via toString;
                // for example, 12.5 shows "12.5".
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
            // With TOTAL 2: after wallet 0, curData is 1, so wallet 1 is requested; after wallet
            // 1, curData is 2, so the coupon request is sent instead.
            requestWalletData();
        } else {
            //最后调用该方法，查询礼金的情况
            CouponsData data = new CouponsData();
            // This asks for the first page of up to 100 valid coupons, and only that page is
            // loaded.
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
            // A tap during a running refresh is ignored.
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
            // An empty label keeps the button's current text.
            if (btnLabel.equals("")){
                submitBtn.setText(submitBtn.getText());
            }else {
                submitBtn.setText(btnLabel);
            }
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            submitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MoneyManageViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setSubmitBtn(Boolean enabled) {
        submitBtn.setEnabled(enabled);
    }
}
