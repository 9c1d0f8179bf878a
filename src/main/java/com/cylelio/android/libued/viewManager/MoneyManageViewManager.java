/*
 * The money tab's menu manager, which places its panels in content_container.
 */
package com.cylelio.android.libued.viewManager;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyManagerFragment;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyMgrSubFragment_2_;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyMgrSubFragment_4_;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.MoneyMgrSubFragment_1_;

/** Money tab: deposit, withdrawal, history. */
public class MoneyManageViewManager extends BaseMoneyManageViewManager
{
	public MoneyManageViewManager(MoneyManagerFragment fragment)
	{
		super(fragment, R.id.content_container);
	}

	@Override
	protected BaseMoneyMgrFragment newPanel(int idx)
	{
		// Index 0 gives MoneyMgrSubFragment_1_, 1 gives MoneyMgrSubFragment_2_, and any other
		// index gives MoneyMgrSubFragment_4_; the base class calls this once per index and caches
		// the result.
		if (idx == 0)
		{
			return new MoneyMgrSubFragment_1_();
		}
		return idx == 1 ? new MoneyMgrSubFragment_2_() : new MoneyMgrSubFragment_4_();
	}
}
