/*
 * Inbox variant of BaseMsgFragment: the constructor sets type 1 and lists the commands it handles
 * (receive list, delete, view, reply), and the list behaviour comes from the base class.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;

import com.cylelio.android.libued.constant.HTTPConstant;

/**
 * 收件箱
 * 
 */
public class ReceiveMsgListFragment extends BaseMsgFragment
{
	private boolean firstTime = true;

	public ReceiveMsgListFragment()
	{
		type = 1;
		interestEventList = new int[] { HTTPConstant.CMD_MSGRECEIVELIST, HTTPConstant.CMD_DELETEMESSAGE, HTTPConstant.CMD_VIEWMESSAGE, HTTPConstant.CMD_REPLYMESSAGE };
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}
}
