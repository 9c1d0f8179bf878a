/*
 * Abstract contract for a parent money-management fragment. It reports whether a top-up is in
 * progress, refreshes data, fills content and wallet data, drives the main submit button and
 * exposes a view manager. BaseMoneyMgrFragment children cast their parent fragment to this type
 * and keep it as parentFragment.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.view.View;

import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.viewManager.BaseMoneyManageViewManager;

/**
 * 共有内容父层.
 */
public abstract class BaseMoneyManagerFragment extends BaseFragmenet implements View.OnClickListener {

    /** true:交易充值状态中，false:未充值或是充值完成 **/
    public abstract boolean getUpdating();

    /** 父层刷新数据--触发回调时刷新 **/
    public abstract void refreshData();

    /** 设定事件Listener **/
    protected abstract void setBtnClickListener();

    /** 限额或者是建议充值资料 **/
    protected abstract void setContent();

    /** 会员钱包资料 **/
    protected abstract void requestWalletData();

    /** 会员钱包资料 **/
    protected abstract void memberWalletDataBack(String walletTotal, Double currDepoAvailable);

    protected abstract void afterAllData();

    /** 设定主界面提款充值Button的事件 **/
    public abstract void setSubmitBtn(Boolean defaultState);

    /** 设定主界面提款充值Button的事件,传log_type 参数 **/
    public abstract void setSubmitBtn(Boolean defaultState, String state);

    public abstract BaseMoneyManageViewManager getViewManager();

    /**
     * Clicks do nothing here; subclasses override this.
     */
    @Override
    public void onClick(View v)
    {

    }
}
