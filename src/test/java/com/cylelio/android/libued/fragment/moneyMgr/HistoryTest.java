/*
 * Tests the history sub-panel MoneyMgrSubFragment_4 of the money tab. Records are created on the
 * fake server over raw HTTP before the screen opens. The panel is reached through its menu entry,
 * and rows are read by building their views from the list's adapter. The tests cover filtering by
 * type, opening a row's detail, paging by pull up and pull down, and parsing a reply into
 * HistoryData.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.DealInfoDetailActivity;
import com.cylelio.android.libued.activity.DealInfoDetailActivity_;
import com.cylelio.android.libued.constant.WalletConfig;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.HistoryData;
import com.cylelio.android.libued.data.TransferData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static void get(String url) throws Exception {
		// Reading one byte is enough for the request to reach the server; try-with-resources
		// closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			in.read();
		}
	}

	/** n paid third-party deposits of 10, 20, ... as the pay page makes them. */
	private void deposits(String name, int n) throws Exception {
		// Amounts grow as 10·i, so for n = 12 they run 10 to 120, and the newest, 120, is listed
		// first.
		for (int i = 1; i <= n; i++)
			get(BaseData.baseUrl + "/thirdpay?membername=" + name + "&amount=" + 10 * i);
	}

	/** A transfer of amount from the main wallet to keno by the logged-in member. */
	private static void transfer(double amount) throws Exception {
		// The URL is built by TransferData.getStringUrl from these fields.
		TransferData t = new TransferData();
		t.amount = amount;
		t.source = "main";
		t.dest = "keno";
		get(t.getStringUrl());
	}

	/** The history panel of tab 0, its first list in. */
	private PullToRefreshListView history(ContentActivity a) throws Exception {
		// Menu item 4 gets its click listener only once the home fragment is ready; performClick
		// before that returns false and opens nothing.
		await(server, "menu", () -> a.findViewById(R.id.money_menu_item_container4).hasOnClickListeners());
		a.findViewById(R.id.money_menu_item_container4).performClick();
		// The loading animation is hidden once the first page has arrived.
		await(server, "list", () -> panel(a, 0, MoneyMgrSubFragment_4.class) != null && !shown(a, R.id.loading_animate));
		return (PullToRefreshListView) a.findViewById(R.id.deal_info_list);
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// The pull-to-refresh ListView wraps the rows in a HeaderViewListAdapter; the wrapped
		// adapter counts rows without header or footer.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static String row(PullToRefreshListView list, int i, int id) {
		ListView v = list.getRefreshableView();
		// getView with a null convertView builds a fresh row to read, independent of what is on
		// screen.
		return text(rows(list).getView(i, null, v), id);
	}

	@Test
	public void historyFiltersByTypeAndOpensTheDetailOfARow() throws Exception {
		member(server, "hist01", true);
		deposits("hist01", 1);
		transfer(4);
		ContentActivity a = open(server, 0);
		PullToRefreshListView list = history(a);
		// The default type shows only the deposit, even though a transfer exists too.
		assertEquals(1, rows(list).getCount());
		assertEquals(a.getString(R.string.AppConstant_T5), row(list, 0, R.id.info_type));
		assertEquals("10.0", row(list, 0, R.id.info_money));

		((Spinner) a.findViewById(R.id.type_spinner)).setSelection(2);
		// Selection 2 lists the transfers: only the 4.0 move to keno.
		await(server, "transfers", () -> rows(list).getCount() == 1 && "4.0".equals(row(list, 0, R.id.info_money)));
		// Position 1, because the list's header view takes position 0.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DealInfoDetailActivity_.class.getName(), detail.getComponent().getClassName());
		// The detail activity is built from the started intent, as the system would start it.
		DealInfoDetailActivity d = Robolectric.buildActivity(DealInfoDetailActivity_.class, detail).setup().get();
		assertTrue(shown(d, R.id.extend_3));
		assertEquals(WalletConfig.getWalletNameByCode("keno"), text(d.findViewById(R.id.extend_3), R.id.in_purse_tv));
		assertTrue(text(d.findViewById(R.id.extend_3), R.id.book_num).startsWith("T"));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownTheFirstAgain() throws Exception {
		member(server, "hist02", true);
		deposits("hist02", 12);
		ContentActivity a = open(server, 0);
		PullToRefreshListView list = history(a);
		// The first page holds 10 of the 12 deposits, newest first.
		assertEquals(10, rows(list).getCount());
		assertEquals("120.0", row(list, 0, R.id.info_money));

		MoneyMgrSubFragment_4 panel = panel(a, 0, MoneyMgrSubFragment_4.class);
		// The pull-up listener method is called directly, as the gesture would.
		panel.onPullUpToRefresh(list);
		await(server, "page 2", () -> rows(list).getCount() == 12);
		// Page 2 appends the remaining 2, ending with the oldest, 10.
		assertEquals("10.0", row(list, 11, R.id.info_money));
		panel.onPullDownToRefresh(list);
		// Pull down replaces the list with page 1 alone.
		await(server, "page 1", () -> rows(list).getCount() == 10);

		// another type chosen after a pull-up starts at its own first page
		transfer(4);
		panel.onPullUpToRefresh(list);
		await(server, "page 2 again", () -> rows(list).getCount() == 12);
		((Spinner) a.findViewById(R.id.type_spinner)).setSelection(2);
		// The transfer filter shows its single row, not a second page, after the earlier pull-up.
		await(server, "transfers", () -> rows(list).getCount() == 1);
	}

	@Test
	public void aReplyGivesTheRealNameAndItsRecords() {
		HistoryData h = new HistoryData();
		// amount is given as the integer 10 and is read into a double.
		h.setBackData("{\"errcode\":0,\"realname\":\"张三\",\"tranlist\":[{\"trantype\":1,\"amount\":10}]}");
		assertEquals("张三", h.realname);
		assertEquals(10.0, h.tranlist.get(0).amount, 0);
	}
}
