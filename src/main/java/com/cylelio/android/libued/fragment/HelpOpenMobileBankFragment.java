/*
 * Reuses the help list with the bank topics array and its two matching help pages, both set in the
 * constructor before the view is built.
 */
package com.cylelio.android.libued.fragment;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.activity.HelpDetailActivity.HelpType;

/**
 * Help on opening online and mobile banking.
 */
public class HelpOpenMobileBankFragment extends HelpCenterFragment {

	public HelpOpenMobileBankFragment() {
		topics = R.array.help_bank_topics;
		types = new HelpType[] { HelpType.OpenBank_1, HelpType.OpenBank_2 };
	}
}
