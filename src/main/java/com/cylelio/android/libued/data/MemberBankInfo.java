/*
 * Extends BankInfo with the member's own bank id, account holder name, account number and branch
 * address.
 */
package com.cylelio.android.libued.data;

public class MemberBankInfo extends BankInfo{
	 	public int bankid;
	 	public String accountname;
	 	public String accountno;
	 	public String bankaddress;
}
