/*
 * A plain holder with public fields for a saved deposit wait; isOver starts at 1 and the other
 * fields start at their Java defaults.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

/** A deposit wait kept in the preferences; a new one (isOver 1) means there is nothing to resume. */
public class TimeNoteVO
{
	public int isOver = 1;
	public long lastTime;
	public int waitingTime;
	public String bankCardInfo;
	public String url;
	public String quickDepositBankCode;
	public int lastThirdpayOrderNum;
}
