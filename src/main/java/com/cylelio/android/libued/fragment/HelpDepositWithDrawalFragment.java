/*
 * Reuses the help list with the deposit topics array and its two matching help pages, both set in
 * the constructor before the view is built.
 */
package com.cylelio.android.libued.fragment;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.activity.HelpDetailActivity.HelpType;

/**
 * Help on deposit and withdrawal.
 */
public class HelpDepositWithDrawalFragment extends HelpCenterFragment {

	public HelpDepositWithDrawalFragment() {
		topics = R.array.help_deposit_topics;
		types = new HelpType[] { HelpType.DespositeWithDrawal_1, HelpType.DespositeWithDrawal_2 };
	}
}
