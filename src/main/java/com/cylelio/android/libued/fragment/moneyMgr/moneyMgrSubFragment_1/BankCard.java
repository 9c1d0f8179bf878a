/*
 * Wraps the bank card panel of the deposit screen. It finds its text views once and fills them
 * from either a DepositData or an AmtDepositData order. Both setData overloads go through show,
 * which formats each value into its label string and makes the panel visible; hidePanel hides it
 * again. countTimePan covers the waiting-time area inside the same panel and is public, so callers
 * update the wait directly.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.BankConfig;
import com.cylelio.android.libued.data.AmtDepositData;
import com.cylelio.android.libued.data.DepositData;

/** The receiving account of a deposit order, with the waiting time under it. */
public class BankCard
{
	public CountTimePan countTimePan;
	private View view, intro;
	private TextView title, bank, name, number, address, amount, comments;

	public BankCard(View view, MoneyMgrSubFragment_1 fragment)
	{
		this.view = view;
		countTimePan = new CountTimePan(view.findViewById(R.id.bank_card_count_time), fragment);
		title = (TextView) view.findViewById(R.id.bank_card_title);
		bank = (TextView) view.findViewById(R.id.bank_card_bank);
		name = (TextView) view.findViewById(R.id.bank_card_name);
		number = (TextView) view.findViewById(R.id.bank_card_no);
		address = (TextView) view.findViewById(R.id.bank_card_address);
		amount = (TextView) view.findViewById(R.id.bank_card_amount);
		comments = (TextView) view.findViewById(R.id.bank_card_comments);
		intro = view.findViewById(R.id.txt_gotoPayIntroduceActivity);
	}

	public void setTitle(String str)
	{
		title.setText(Html.fromHtml(str));
	}

	public void setData(DepositData data)
	{
		intro.setVisibility(View.VISIBLE);
		// The bank name is looked up from the bank code through BankConfig, and amount + "" turns
		// the number into text for the label.
		show(BankConfig.getNameByBankCode(data.bankcode), data.bankaccname, data.bankno, data.bankaddress, data.amount + "", data.comments);
	}

	public void setData(AmtDepositData data)
	{
		// Here the title is the bank name as plain text, whereas setTitle parses HTML.
		title.setText(data.bankName);
		// only a quick deposit has a pay introduction (QuickHandler opens it for its order)
		intro.setVisibility(View.GONE);
		// Passes no comment, so show hides the comments line for this kind of order.
		show(data.bankName, data.bankaccname, data.bankno, data.bankaddress, data.amount + "", null);
	}

	private void show(String bankName, String accName, String no, String addr, String money, String comment)
	{
		bank.setText(view.getResources().getString(R.string.bank_card_info_word_1, bankName));
		name.setText(view.getResources().getString(R.string.bank_card_info_word_2, accName));
		number.setText(view.getResources().getString(R.string.bank_card_info_word_3, no));
		address.setText(view.getResources().getString(R.string.bank_card_info_word_4, addr));
		amount.setText(view.getResources().getString(R.string.bank_card_info_word_5, money));
		comments.setText(view.getResources().getString(R.string.bank_card_info_word_6, comment));
		// A null or empty comment hides the line; otherwise the line shows the comment formatted
		// into its label.
		comments.setVisibility(comment == null || comment.length() == 0 ? View.GONE : View.VISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	public void hidePanel()
	{
		view.setVisibility(View.GONE);
	}
}
