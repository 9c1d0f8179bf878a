/*
 * The transfer tab's menu manager: every menu item gets its own MoneyMgrSubFragment_3_ instance in
 * trans_content_container.
 */
package com.cylelio.android.libued.viewManager;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyManagerTransFragment;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyMgrSubFragment_3_;

/** Transfer tab: transfer between wallets. */
public class MoneyManageTransViewManager extends BaseMoneyManageViewManager
{
	public MoneyManageTransViewManager(MoneyManagerTransFragment fragment)
	{
		super(fragment, R.id.trans_content_container);
	}

	@Override
	protected BaseMoneyMgrFragment newPanel(int idx)
	{
		// The same panel type for every index; the base class caches one instance per index.
		return new MoneyMgrSubFragment_3_();
	}
}
