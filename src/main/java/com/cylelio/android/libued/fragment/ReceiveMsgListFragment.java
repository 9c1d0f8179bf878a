package com.cylelio.android.libued.fragment;

import android.os.Bundle;

/**
 * 收件箱
 * 
 */
public class ReceiveMsgListFragment extends BaseMsgFragment
{
	private boolean firstTime = true;

	public ReceiveMsgListFragment()
	{
		// Type 1 is the inbox; the constructor also fixes which event IDs it listens for.
		type = 1;
		interestEventList = new int[] { 10018, 10022, 10020, 2037 };
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}
}
