/*
 * Filled by toBean from one element of the bank list answer.
 */
package com.cylelio.android.libued.data;

/**
 * A bank of a bank list.
 */
public class BankInfo {
	public String bankcode;// 银行代码, e.g. ICBC
	public String bankname;
	public int banktype;// 银行类型
}
