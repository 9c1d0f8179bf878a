/*
 * Checks the wallet header of ContentActivity on both tabs. Balances seeded on the fake server
 * show in the money_text_N views, and the refresh button fetches them again. The menu entries swap
 * the single visible sub-panel, and a wallet missing from the server shows a text instead of a
 * balance.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.MoneyMgrSubFragment_1;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletsTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void moneyTabShowsTheWalletsRefreshesAndOpensThePanels() throws Exception {
		member(server, "wallet01", true);
		Map<String, Double> w = money(server).wallets("wallet01");
		w.put("main", 1234.5);
		w.put("hold", 20.0);
		ContentActivity a = open(server, 0);
		// Waiting on the hold balance covers the whole wallet load; main is then already shown.
		await(server, "balances", () -> "20.0".equals(text(a, R.id.money_text_4)));
		assertEquals("1234.5", text(a, R.id.money_text_0));
		assertEquals("wallet01", text(a, R.id.money_account_name));
		// The deposit panel is the default sub-panel of tab 0.
		await(server, "deposit panel", () -> panel(a, 0, MoneyMgrSubFragment_1.class) != null);

		w.put("main", 34.5);
		a.findViewById(R.id.money_refresh_btn).performClick();
		await(server, "refreshed", () -> "34.5".equals(text(a, R.id.money_text_0)));
		// Refresh also updates the app's userInfo, not only the text.
		assertEquals(34.5, UedApp.getInstance().userInfo.getWallet("main"), 0);

		a.findViewById(R.id.money_menu_item_container2).performClick();
		await(server, "withdrawal panel", () -> panel(a, 0, MoneyMgrSubFragment_2.class) != null);
		// Opening the withdrawal panel leaves the deposit panel no longer visible.
		assertNull(panel(a, 0, MoneyMgrSubFragment_1.class));
		a.findViewById(R.id.money_menu_item_container4).performClick();
		await(server, "history panel", () -> panel(a, 0, MoneyMgrSubFragment_4.class) != null);
	}

	@Test
	public void transferTabShowsNineWalletsAndOneUnderMaintenance() throws Exception {
		member(server, "wallet02", true);
		Map<String, Double> w = money(server).wallets("wallet02");
		w.put("lotto", 8.0);
		// With keno missing, its view money_text_3 shows money_word_14 instead of an amount.
		w.remove("keno");
		ContentActivity a = open(server, 1);
		await(server, "balances", () -> "8.0".equals(text(a, R.id.money_text_8)));
		assertEquals(a.getString(R.string.money_word_14), text(a, R.id.money_text_3));
		// Main was never seeded and shows 0.0.
		assertEquals("0.0", text(a, R.id.money_text_0));
		await(server, "transfer panel", () -> panel(a, 1, MoneyMgrSubFragment_3.class) != null);
	}
}
