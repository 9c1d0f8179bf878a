/*
 * Checks the bet log screens against bets placed on the server: the per-product summary, a
 * product's record list, a record's detail, and the date range spinner. Each test logs a member
 * in, builds the activities and waits on the main looper for the server's answers. The helpers
 * reach the ListView inside the pull-to-refresh view and unwrap the header adapter to get the
 * BetLogAdpater. They render a row to read its cells by child index.
 */
package com.cylelio.android.libued.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.adapter.BetLogAdpater;
import com.cylelio.android.libued.adapter.DateAdapter;
import com.cylelio.android.libued.business.betlog.BetLogParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.MessagesApi;

@RunWith(RobolectricTestRunner.class)
public class BetLogActivityTest {
	private static final String NAME = "bettor1";

	@Rule
	public ServerRule server = new ServerRule();

	private static String daysAgo(int n) {
		// The long constant keeps n days of milliseconds from overflowing int. daysAgo(2) is the
		// yyyy-MM-dd date two days back, which is the default range.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - n * 86400000L));
	}

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.bet_info_list)).getRefreshableView();
	}

	private static BetLogAdpater rows(ListView list) {
		// Returns null until the first answer sets an adapter. Click positions count the list
		// header, so position 1 is row 0.
		return list.getAdapter() == null ? null : (BetLogAdpater) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String cell(ListView list, int row, int i) {
		return ((TextView) ((ViewGroup) rows(list).getView(row, null, list)).getChildAt(i)).getText().toString();
	}

	@Test
	public void aProductsSummaryOpensItsRecordsAndARecordItsDetail() throws Exception {
		server.login(NAME, "secret1");
		// the default range is the day before yesterday
		MessagesApi.bet(server.api, NAME, 1, daysAgo(2) + " 10:00:00", 100, -30);
		MessagesApi.bet(server.api, NAME, 1, daysAgo(2) + " 12:00:00", 50, 20);
		MessagesApi.bet(server.api, NAME, 3, daysAgo(2) + " 11:00:00", 10, 5);
		MessagesApi.bet(server.api, NAME, 6, daysAgo(2) + " 11:00:00", 10, 5);
		MessagesApi.bet(server.api, NAME, 1, daysAgo(1) + " 10:00:00", 70, 70);
		BetLogActivity a = Robolectric.buildActivity(BetLogActivity_.class).setup().get();
		// Robolectric runs a spinner's listener inside setSelection, so the first load may miss the
		// start day; once it is answered, a pull reloads the chosen range.
		server.await("first load", () -> !a.isLoading);
		a.onRefresh(null);
		ListView summary = list(a);
		server.await("summary", () -> rows(summary).getCount() == 3);
		assertEquals(a.getString(R.string.home_icon_word_1), cell(summary, 0, 0));
		assertEquals("2", cell(summary, 0, 1));
		assertEquals("-10.0", cell(summary, 0, 3));

		// Position 3 is the last summary row, which answers with a toast and starts nothing.
		// Position 1, product 1's row, opens its records with the product id in the data extra.
		summary.performItemClick(null, 3, 0);
		assertEquals(a.getString(R.string.moneyMgr_T27), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		summary.performItemClick(null, 1, 0);
		Intent records = shadowOf(a).getNextStartedActivity();
		assertEquals(1, ((BetLogParam) records.getSerializableExtra("data")).getProductId());

		BetLogTotalActivity t = Robolectric.buildActivity(BetLogTotalActivity_.class, records).setup().get();
		ListView list = list(t);
		// Product 1 has two records in range. The first row's result is 20.0, the 12:00 bet, so
		// records come newest first, and the start spinner sits on item 1.
		server.await("records", () -> rows(list) != null && rows(list).getCount() == 2);
		assertEquals(1, ((Spinner) t.findViewById(R.id.start_month)).getSelectedItemPosition());
		assertEquals(a.getString(R.string.BetLogItem_T17), ((TextView) t.findViewById(R.id.title_1)).getText());
		assertEquals("20.0", cell(list, 0, 3));

		// Position 1 is that first row, so the detail shows its 12:00:00 time.
		list.performItemClick(null, 1, 0);
		BetLogDetailActivity d = Robolectric.buildActivity(BetLogDetailActivity_.class, shadowOf(t).getNextStartedActivity()).setup().get();
		assertEquals(daysAgo(2) + " 12:00:00",
				((TextView) d.findViewById(R.id.betlog_detail_layout_7).findViewById(R.id.betlog_detail_value)).getText());
	}

	@Test
	public void aDateRangeShowsTheDaysFromStartToEnd() throws Exception {
		server.login(NAME, "secret1");
		BetLogActivity a = Robolectric.buildActivity(BetLogActivity_.class).setup().get();
		Spinner start = (Spinner) a.findViewById(R.id.start_month);
		server.await("dates", () -> start.getAdapter() != null);
		DateAdapter days = (DateAdapter) start.getAdapter();
		// A range from four to two days back is inclusive, so it has 3 days, listed from the end
		// date down.
		days.setDateRange(daysAgo(4), daysAgo(2));
		assertEquals(3, days.getCount());
		assertEquals(daysAgo(2), days.getData().get(0).getCode());
	}
}
