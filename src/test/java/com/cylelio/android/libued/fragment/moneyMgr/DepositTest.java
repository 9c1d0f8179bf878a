/*
 * Drives the deposit panel of the money tab through Robolectric against the ServerRule fake
 * server, covering the three deposit ways, amount limits, the quick and bank-transfer waits, and a
 * member with no bound phone. Each test logs a member in with member, opens the panel with way,
 * types an amount with type and clicks submit. It then uses await to idle the main looper until
 * the view or server state it expects appears. The server is also driven directly, through
 * money(server) and raw URLs, to play the bank or the pay page paying. Views are read only through
 * the shared text and shown helpers.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.ModifyPhoneActivity_;
import com.cylelio.android.libued.activity.PayIntroduceActivity_;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BankInfo;
import com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1.TimeNoteVO;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The deposit panel with way idx (0 third party, 1 quick, 2 bank transfer) chosen and its banks in. */
	private ContentActivity way(int idx) throws Exception {
		// Tab 0 opens on the default way; the first wait ends when the bank spinner holds that
		// way's 4 entries.
		ContentActivity a = open(server, 0);
		await(server, "deposit panel", () -> ((Spinner) a.findViewById(R.id.bank_type_choose)).getCount() == 4);
		// Way 0 is already chosen after opening, so only the other ways need a click, and then a
		// second wait for their 3-entry bank list.
		if (idx > 0) {
			((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(idx).performClick();
			await(server, "banks", () -> ((Spinner) a.findViewById(R.id.bank_type_choose)).getCount() == 3);
		}
		// Each way fetches its own limits flag: third party sets isThirdpayIsGot, the others set
		// isDepositeIsGot. Waiting on the right one keeps later alert assertions from running
		// before the limits are in.
		await(server, "limits", () -> idx == 0 ? UedApp.getInstance().getUserSetting().isThirdpayIsGot()
				: UedApp.getInstance().getUserSetting().isDepositeIsGot());
		return a;
	}

	/**
	 * Null while the result pane is hidden, so tests can either await one particular title or
	 * assert that no result has appeared yet.
	 */
	private static String result(ContentActivity a) {
		return shown(a, R.id.result_pane) ? text(a.findViewById(R.id.result_pane), R.id.title) : null;
	}

	/**
	 * A quick deposit of 200 turns the form into the account card with a countdown and starts
	 * PayIntroduceActivity_. When the fake bank pays, the result pane replaces the card and the
	 * main wallet holds 200.
	 */
	@Test
	public void quickDepositShowsTheAccountAndEndsWhenTheBankPays() throws Exception {
		member(server, "deposit01", true);
		ContentActivity a = way(1);
		type(a, "200");
		assertTrue(a.findViewById(R.id.submit_btn).isEnabled());
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "bank card", () -> shown(a, R.id.bank_card_info) && shown(a, R.id.bank_card_count_time));
		// The typed "200" comes back as the double form "200.0" in the amount line.
		assertEquals(a.getString(R.string.bank_card_info_word_5, "200.0"), text(a, R.id.bank_card_amount));
		assertEquals(a.getString(R.string.moneyMgr_T16), text(a, R.id.submit_btn));
		assertEquals(PayIntroduceActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// pay only changes the server's record, and the app learns of it through its own poll,
		// hence the await that follows.
		money(server).pay("deposit01");
		await(server, "result", () -> a.getString(R.string.moneyMgr_T17).equals(result(a)));
		assertEquals(200.0, money(server).wallets("deposit01").get("main"), 0);
		assertFalse(shown(a, R.id.bank_card_info));
	}

	/**
	 * setText fires the field's TextWatchers as typing would, so the limit checks run on every
	 * call.
	 */
	private static void type(ContentActivity a, String amount) {
		((TextView) a.findViewById(R.id.recharge_money)).setText(amount);
	}

	/**
	 * Null when the alert line is hidden, which is how an accepted amount shows.
	 */
	private static String alert(ContentActivity a) {
		return shown(a, R.id.recharge_alert_text) ? text(a, R.id.recharge_alert_text) : null;
	}

	/**
	 * The quick way refuses 50 against a minimum of 100. The quick maximum lets 6000 through, but
	 * the ALIPAY entry caps it at 5000. Bank transfer then still applies 100 even after the
	 * server's minimum is lowered.
	 */
	@Test
	public void amountsOutsideTheLimitsAreRefusedWithLimitsAskedOnce() throws Exception {
		member(server, "deposit02", true);
		ContentActivity a = way(1);
		type(a, "50");
		assertEquals(a.getString(R.string.moneyMgr_T10) + "100.0", alert(a));
		assertFalse(a.findViewById(R.id.submit_btn).isEnabled());
		type(a, "6000");
		assertNull(alert(a));
		Spinner banks = (Spinner) a.findViewById(R.id.bank_type_choose);
		// Position 2 of the quick way's list is ALIPAY, whose own maximum refuses the 6000 that
		// the way's maximum accepted.
		banks.setSelection(2);
		await(server, "alipay", () -> alert(a) != null);
		assertEquals("ALIPAY", ((BankInfo) banks.getSelectedItem()).bankcode);
		assertEquals(a.getString(R.string.moneyMgr_T9) + "5000.0", alert(a));

		// Lowering mindeposit on the server now must leave the alerts below unchanged: the limits
		// already fetched are reused, so 50 is still refused against 100.
		server.api.state.members.get("deposit02").mindeposit = 1;
		((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(2).performClick();
		// Both lists have 3 entries, so the CCB code at position 0 is what proves the
		// bank-transfer list has replaced the quick one.
		await(server, "bank transfer", () -> banks.getCount() == 3 && "CCB".equals(((BankInfo) banks.getItemAtPosition(0)).bankcode));
		type(a, "50");
		assertEquals(a.getString(R.string.moneyMgr_T10) + "100.0", alert(a));
		// One cent over the 50000 maximum is already refused.
		type(a, "50000.01");
		assertEquals(a.getString(R.string.moneyMgr_T9) + "50000.0", alert(a));
		assertTrue(UedApp.getInstance().getUserSetting().isDepositeIsGot());
	}

	@Test
	public void leavingTheAmountKeepsItsCents() throws Exception {
		member(server, "deposit06", true);
		ContentActivity a = way(1);
		View field = a.findViewById(R.id.recharge_money);
		type(a, "100.13");
		// The focus listener is called directly with hasFocus false, as leaving the field would,
		// to check that the reformatting on leave keeps both decimals.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		assertEquals("100.13", text(a, R.id.recharge_money));
	}

	@Test
	public void aWaitThatRanOutAndWasPaidLeavesTheNextQuickDepositWaiting() throws Exception {
		member(server, "deposit07", true);
		ContentActivity a = way(1);
		type(a, "200");
		a.findViewById(R.id.submit_btn).performClick();
		// A quick wait is now running and its start time is saved in preferences.
		await(server, "bank card", () -> shown(a, R.id.bank_card_count_time));
		((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(2).performClick();
		// getKeyAfterLogin scopes the saved wait to the logged-in member.
		String key = UedApp.getInstance().getKeyAfterLogin("quick_waiting_time");
		TimeNoteVO saved = PreferencesUtils.getObject(key, new TimeNoteVO());
		// The saved start is moved back 1,800,000 ms, well past the 20:00 countdown the waits
		// show, so the wait has run out before the payment arrives.
		saved.lastTime -= 1800000;
		PreferencesUtils.putObject(key, saved);
		money(server).pay("deposit07");
		await(server, "bank transfer", () -> shown(a, R.id.deposit_form) && !shown(a, R.id.bank_card_info));
		((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(1).performClick();
		await(server, "paid", () -> a.getString(R.string.moneyMgr_T17).equals(result(a)));

		// Submit on the result pane returns to an empty form for a new deposit.
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "form again", () -> shown(a, R.id.deposit_form));
		type(a, "200");
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "bank card again", () -> shown(a, R.id.bank_card_count_time));
		View wait = a.findViewById(R.id.bank_card_count_time);
		// The mm:ss text has a fixed width, so string order is time order: "19:53" compares below
		// "19:54". The wait therefore lasts about six seconds of countdown, enough for polls,
		// unless a result shows first.
		await(server, "a poll", () -> result(a) != null || text(wait, R.id.count_time_text).compareTo("19:54") < 0);
		// The new wait must not take the old payment as its own.
		assertNull(result(a));
	}

	@Test
	public void thirdPartyDepositOpensThePayPageAndSeesTheNewDeposit() throws Exception {
		member(server, "deposit03", true);
		ContentActivity a = way(0);
		type(a, "20");
		a.findViewById(R.id.submit_btn).performClick();
		// Right after the click, the button already shows money_subpan_1_word_6 formatted with 3,
		// before the pay page opens.
		assertEquals(a.getString(R.string.money_subpan_1_word_6, 3), text(a, R.id.submit_btn));
		Intent[] page = new Intent[1];
		// A one-element array lets the lambda hand back the started intent, since a lambda cannot
		// assign a local variable.
		await(server, "pay page", () -> (page[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The pay page is opened as a VIEW intent whose data is the page's URL on the fake server.
		assertEquals(Intent.ACTION_VIEW, page[0].getAction());
		assertTrue(shown(a, R.id.waiting_content_third));
		// pay only once the app has its baseline, the last deposit asked for with the page
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(HTTPClient.class.getName()))
				t.join(10000);
		// Idling the main looper lets the answers of the joined HTTPClient threads be handled
		// before the next server call.
		shadowOf(Looper.getMainLooper()).idle();
		// a bank-transfer order made meanwhile is no paid third-party deposit: the polls after it see nothing new
		new URL(HTTPConstant.BASE_URL + "/api/depositbybankaccid.ashx?amount=300&bankaccid=101&membername=deposit03&access_token="
				+ server.api.state.members.get("deposit03").token).openStream().close();
		// Same six-second poll window as in the quick-wait test, here on the third-party wait.
		View wait = a.findViewById(R.id.waiting_content_third);
		await(server, "a poll", () -> result(a) != null || text(wait, R.id.count_time_text).compareTo("19:54") < 0);
		assertNull(result(a));
		// Opening the pay page URL is what pays. Reading one byte is enough to send the request.
		try (InputStream in = new URL(page[0].getDataString()).openStream()) {
			in.read();
		}
		assertEquals(20.0, money(server).wallets("deposit03").get("main"), 0);
		await(server, "result", () -> a.getString(R.string.moneyMgr_T17).equals(result(a)));
		// After a paid result the button switches to money_subpan_1_word_2.
		assertEquals(a.getString(R.string.money_subpan_1_word_2), text(a, R.id.submit_btn));

		// a second deposit pays the amount and bank entered now
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "form again", () -> shown(a, R.id.deposit_form));
		type(a, "35");
		Spinner banks = (Spinner) a.findViewById(R.id.bank_type_choose);
		banks.setSelection(1);
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "second pay page", () -> (page[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The URL ends with the new amount 35.0 and the bank code of position 1, so nothing from
		// the first deposit is reused.
		assertTrue(page[0].getDataString().endsWith("amount=35.0&bankcode=" + ((BankInfo) banks.getSelectedItem()).bankcode));
	}

	@Test
	public void bankTransferShowsTheAccountToPayAndAWaitThatOutlivesAVisit() throws Exception {
		member(server, "deposit04", true);
		ContentActivity a = way(2);
		type(a, "300");
		a.findViewById(R.id.submit_btn).performClick();
		await(server, "account", () -> shown(a, R.id.bank_card_info) && shown(a, R.id.bank_card_count_time));
		// The account to pay into is shown as the formatted card number.
		assertEquals(a.getString(R.string.bank_card_info_word_3, "6222000000000001"), text(a, R.id.bank_card_no));
		assertEquals(a.getString(R.string.money_subpan_1_word_7), text(a, R.id.submit_btn));
		// The pay-introduction link that the quick way offers stays hidden for bank transfer.
		assertFalse(shown(a, R.id.txt_gotoPayIntroduceActivity));
		// The countdown starts at 20:00 and may already have ticked a few seconds, hence 19:5x.
		assertTrue(text(a, R.id.count_time_text).matches("20:00|19:5\\d"));

		((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(0).performClick();
		// Visiting the third-party way shows its form and hides the account card.
		await(server, "third party", () -> shown(a, R.id.deposit_form) && !shown(a, R.id.bank_card_info));
		((ViewGroup) a.findViewById(R.id.radio_bar)).getChildAt(2).performClick();
		// Coming back shows the same account without a new submit, so the wait outlived the visit
		// and the form stays hidden.
		await(server, "account again", () -> shown(a, R.id.bank_card_info));
		assertFalse(shown(a, R.id.deposit_form));
		assertEquals(a.getString(R.string.bank_card_info_word_3, "6222000000000001"), text(a, R.id.bank_card_no));
	}

	@Test
	public void withoutABoundPhoneTheDepositAsksToBindOne() throws Exception {
		// The member is logged in with ismobile false and an empty mobile.
		member(server, "deposit05", false);
		// Plain open is used instead of way, because the bank spinner never fills without a phone
		// and way's wait would not end.
		ContentActivity a = open(server, 0);
		await(server, "no phone", () -> shown(a, R.id.no_bind_phone_tips));
		assertEquals(a.getString(R.string.no_thirdpay_word5), text(a, R.id.no_bind_phone_content));
		assertFalse(shown(a, R.id.deposit_form));
		assertEquals(a.getString(R.string.moneyMgr_T8), text(a, R.id.submit_btn));
		a.findViewById(R.id.submit_btn).performClick();
		// Submit now leads to ModifyPhoneActivity_ instead of sending a deposit.
		assertEquals(ModifyPhoneActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
