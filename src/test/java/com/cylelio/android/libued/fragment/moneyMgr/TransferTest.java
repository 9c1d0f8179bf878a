/*
 * Tests the transfer tab, tab 1 of ContentActivity. open seeds a member with 500 in main, and
 * optionally a bound card, then waits for the wallet spinners. fill chooses main as source, finds
 * the destination by its WalletConfig display name and types the amount. The tests then submit and
 * check the result page, the alerts, the server's wallets and the balances shown.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.constant.WalletConfig;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.MoneyApi;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The transfer tab of a member with main 500 (and a bank card if card), its wallet lists filled. */
	private ContentActivity open(String name, boolean card) throws Exception {
		member(server, name, true);
		// The balance is set before the screen opens, so the first wallet load already sees 500.
		money(server).wallets(name).put("main", 500.0);
		if (card)
			money(server).card(name, 2, "6222020200112233");
		ContentActivity a = Money.open(server, 1);
		// The source spinner lists 9 entries once the wallets are in.
		await(server, "wallet lists", () -> ((Spinner) a.findViewById(R.id.out_purse)).getCount() == 9);
		return a;
	}

	/** Picks main as the source and wallet code as the destination, and types the amount. */
	private void fill(ContentActivity a, String code, String amount) throws Exception {
		Spinner out = (Spinner) a.findViewById(R.id.out_purse), in = (Spinner) a.findViewById(R.id.in_purse);
		// After a source is chosen, the destination list has one entry fewer, 8.
		out.setSelection(1);
		await(server, "destinations", () -> in.getCount() == 8);
		// Spinner items are display names, so the destination is matched through WalletConfig;
		// with no break, the last match wins.
		for (int i = 0; i < in.getCount(); i++)
			if (WalletConfig.getWalletNameByCode(code).equals(in.getItemAtPosition(i)))
				in.setSelection(i);
		// Both balance lines become visible once the source's and the destination's balances are
		// in.
		await(server, "balances", () -> shown(a, R.id.alert_text2) && shown(a, R.id.alert_text3));
		((TextView) a.findViewById(R.id.total_money)).setText(amount);
	}

	@Test
	public void transferMovesMoneyBetweenWalletsAfterTheBindBonus() throws Exception {
		ContentActivity a = open("trans01", true);
		fill(a, "ptcasino", "120");
		assertEquals(a.getString(R.string.money_subpan_3_word_10, WalletConfig.getWalletNameByCode("main"),
				UedApp.getInstance().userInfo.getWallet("main")), text(a, R.id.alert_text2));
		a.findViewById(R.id.trans_submit_btn).performClick();
		await(server, "done", () -> shown(a, R.id.pan_2));
		// The text itself is the failure message, so a failed check shows what was displayed.
		assertTrue(text(a, R.id.pan_2_tv_1), text(a, R.id.pan_2_tv_1).contains("T0000000"));
		Map<String, Double> w = money(server).wallets("trans01");
		// With a bound card the server adds MoneyApi.BONUS to main, so main ends at 500 + BONUS −
		// 120.
		assertEquals(500 + MoneyApi.BONUS - 120, w.get("main"), 0);
		assertEquals(120.0, w.get("ptcasino"), 0);
		// The header shows the same sums: 120.0 in ptcasino and 398.0 in main.
		await(server, "wallets", () -> "120.0".equals(text(a, R.id.money_text_6)) && "398.0".equals(text(a, R.id.money_text_0)));

		// pan_2_tv_4 leaves the result page pan_2 for the form pan_1.
		a.findViewById(R.id.pan_2_tv_4).performClick();
		assertTrue(shown(a, R.id.pan_1));
	}

	@Test
	public void transferRefusesMoreThanTheSourceAndFractionsForAgAndSwapsWallets() throws Exception {
		ContentActivity a = open("trans02", false);
		fill(a, "aggame", "600");
		// 600 is more than main's 500, so MineyMgr_T10 appears as soon as the amount is typed.
		assertEquals(a.getString(R.string.MineyMgr_T10), text(a, R.id.alert_text1));
		a.findViewById(R.id.trans_submit_btn).performClick();
		((TextView) a.findViewById(R.id.total_money)).setText("10.5");
		// 10.5 is within the balance, but aggame takes no fractions, so submit shows alert_text4
		// instead of sending.
		a.findViewById(R.id.trans_submit_btn).performClick();
		assertTrue(shown(a, R.id.alert_text4));
		// a transfer sent would have disabled the button until its answer
		assertTrue(a.findViewById(R.id.trans_submit_btn).isEnabled());

		// change_imgv swaps source and destination.
		a.findViewById(R.id.change_imgv).performClick();
		Spinner out = (Spinner) a.findViewById(R.id.out_purse), in = (Spinner) a.findViewById(R.id.in_purse);
		await(server, "swapped", () -> WalletConfig.getWalletNameByCode("main").equals(in.getSelectedItem()));
		assertEquals(WalletConfig.getWalletNameByCode("aggame"), out.getSelectedItem());
	}

	@Test
	public void leavingTheAmountKeepsItsCents() throws Exception {
		ContentActivity a = open("trans03", false);
		fill(a, "ptcasino", "120.07");
		View field = a.findViewById(R.id.total_money);
		// The focus listener is called directly, as leaving the field would.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		assertEquals("120.07", text(a, R.id.total_money));
	}
}
