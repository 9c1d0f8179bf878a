/*
 * Tests the withdrawal panel MoneyMgrSubFragment_2 of the money tab. open seeds a member with 1000
 * in main, one card and a maximum withdrawal, then opens the panel. withdraw submits through the
 * confirm dialog. bank moves the server's status and lets the app poll once. Rx computation work
 * runs on a TestScheduler installed before each test and removed after, so the poll fires only
 * when a test advances it.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.AddMgrBankCardActivity_;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.ModifyPhoneActivity_;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The clock of the status poll (an Rx timer, one poll each 5 s), moved by the tests. */
	private final TestScheduler clock = new TestScheduler();

	@Before
	public void handClock() {
		RxJavaHooks.setOnComputationScheduler(s -> clock);
	}

	@After
	public void realClock() {
		// Null clears the hook, so later tests get the default computation scheduler again.
		RxJavaHooks.setOnComputationScheduler(null);
	}

	/** Lets the bank move the member's withdrawal to status and the app poll it once more. */
	private void bank(String name, int status) {
		// The server is changed before the clock moves, so the poll sees the new status.
		money(server).withdrawal(name, status);
		clock.advanceTimeBy(5, TimeUnit.SECONDS);
	}

	/** The withdrawal panel of a member with main 1000 and one card, its limits and cards in. */
	private ContentActivity open(String name, float max) throws Exception {
		// maxwithdrawal is set on the member record that member returns.
		member(server, name, true).maxwithdrawal = max;
		money(server).wallets(name).put("main", 1000.0);
		money(server).card(name, 2, "6222020200112233");
		ContentActivity a = Money.open(server, 0);
		await(server, "menu", () -> a.findViewById(R.id.money_menu_item_container2).hasOnClickListeners());
		a.findViewById(R.id.money_menu_item_container2).performClick();
		// The panel is ready when its single card is listed, the limits are got, and the app's
		// main balance reads 1000.
		await(server, "cards", () -> ((Spinner) a.findViewById(R.id.bank_type_choose_2)).getCount() == 1
				&& UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && UedApp.getInstance().userInfo.getWallet("main") == 1000);
		return a;
	}

	private static View panelView(ContentActivity a) {
		return panel(a, 0, MoneyMgrSubFragment_2.class).getView();
	}

	private static String alert(ContentActivity a) {
		return shown(a, R.id.take_cash_alert_text) ? text(a, R.id.take_cash_alert_text) : null;
	}

	/** Types the amount, submits and answers the confirm dialog with withdraw. */
	private void withdraw(ContentActivity a, String amount) throws Exception {
		((TextView) a.findViewById(R.id.take_cash_money)).setText(amount);
		// No alert means the amount passed every check.
		assertNull(alert(a));
		a.findViewById(R.id.submit_btn).performClick();
		MoneyMgrSubFragment_2 panel = panel(a, 0, MoneyMgrSubFragment_2.class);
		// The panel adds the confirm dialog with tag "cf" to its child fragment manager.
		await(server, "confirm", () -> panel.getChildFragmentManager().findFragmentByTag("cf") != null);
		DialogFragment cf = (DialogFragment) panel.getChildFragmentManager().findFragmentByTag("cf");
		assertEquals(a.getString(R.string.withdraw_message_prompt), text(cf.getView(), R.id.confirm_content));
		// Clicking confirm_cancel is what sends the withdrawal here, as the next wait for
		// MineyMgr_T5 shows.
		cf.getView().findViewById(R.id.confirm_cancel).performClick();
		await(server, "sent", () -> a.getString(R.string.MineyMgr_T5).equals(text(a, R.id.submit_btn)));
	}

	@Test
	public void withdrawalLowersTheWalletAndFollowsTheBank() throws Exception {
		ContentActivity a = open("draw01", 50000);
		withdraw(a, "300");
		Map<String, Double> w = money(server).wallets("draw01");
		// 1000 − 300 remain in main on the server.
		assertEquals(700.0, w.get("main"), 0);
		// The header shows the 300 moving from main (700.0) to hold (300.0).
		await(server, "wallets", () -> "700.0".equals(text(a, R.id.money_text_0)) && "300.0".equals(text(a, R.id.money_text_4)));
		assertTrue(shown(a, R.id.waiting_text));

		// Status 3 selects step 3 of the progress bar but not step 4.
		bank("draw01", 3);
		await(server, "step 3", () -> a.findViewById(R.id.take_cash_progress_bar).findViewById(R.id.title_3).isSelected());
		assertFalse(a.findViewById(R.id.take_cash_progress_bar).findViewById(R.id.title_4).isSelected());
		// Status 5 ends the wait: the result pane shows MineyMgr_T3, step 4 is selected, and hold
		// is back to 0.
		bank("draw01", 5);
		await(server, "paid out", () -> shown(panelView(a), R.id.result_pane));
		assertEquals(a.getString(R.string.MineyMgr_T3), text(panelView(a).findViewById(R.id.result_pane), R.id.title));
		assertTrue(a.findViewById(R.id.take_cash_progress_bar).findViewById(R.id.title_4).isSelected());
		assertEquals(0.0, w.get("hold"), 0);
	}

	@Test
	public void amountsAreCheckedInOrderAndAFailedWithdrawalIsRefunded() throws Exception {
		ContentActivity a = open("draw02", 500);
		TextView amount = (TextView) a.findViewById(R.id.take_cash_money);
		amount.setText("");
		// The checks run in order. Empty gives word_27 with the balance 1000.0, and 99 is below
		// the minimum 100. 1000.5 is above both the balance and the maximum 500, yet gets the
		// balance message T7, so the balance check comes first. 501 gets the maximum message T8.
		assertEquals(a.getString(R.string.money_subpan_2_word_27, 1000.0), alert(a));
		amount.setText("99");
		assertEquals(a.getString(R.string.MineyMgr_T6) + "100.0", alert(a));
		amount.setText("1000.5");
		assertEquals(a.getString(R.string.MineyMgr_T7), alert(a));
		amount.setText("501");
		assertEquals(a.getString(R.string.MineyMgr_T8) + "500.0", alert(a));
		assertFalse(a.findViewById(R.id.submit_btn).isEnabled());

		withdraw(a, "400");
		// Status 4 is a failure: the result pane shows the bank's reason, and main gets the 400
		// back.
		bank("draw02", 4);
		await(server, "failed", () -> shown(panelView(a), R.id.result_pane));
		assertEquals(a.getString(R.string.MineyMgr_T4), text(panelView(a).findViewById(R.id.result_pane), R.id.title));
		assertEquals("银行账户信息有误", text(panelView(a), R.id.reason_tv));
		assertEquals(1000.0, money(server).wallets("draw02").get("main"), 0);

		// Submit on the result pane returns to the form.
		a.findViewById(R.id.submit_btn).performClick();
		assertFalse(shown(panelView(a), R.id.result_pane));

		// a typed amount keeps its cents when the field is left
		amount.requestFocus();
		withdraw(a, "100.03");
		assertEquals("100.03", amount.getText().toString());
		// 1000 − 100.03 = 899.97; the 0.001 delta absorbs double rounding.
		assertEquals(899.97, money(server).wallets("draw02").get("main"), 0.001);

		a.findViewById(R.id.mgrBankBtn).performClick();
		// mgrBankBtn opens AddMgrBankCardActivity_ to manage cards.
		assertEquals(AddMgrBankCardActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutABoundPhoneTheWithdrawalAsksToBindOne() throws Exception {
		member(server, "draw03", false);
		ContentActivity a = Money.open(server, 0);
		await(server, "menu", () -> a.findViewById(R.id.money_menu_item_container2).hasOnClickListeners());
		a.findViewById(R.id.money_menu_item_container2).performClick();
		// Without a phone, tab_1 stays hidden once the withdrawal settings are in.
		await(server, "no phone", () -> UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && !shown(a, R.id.tab_1));
		await(server, "bind panel", () -> shown(panelView(a), R.id.no_bind_phone_tips));
		assertEquals(a.getString(R.string.moneyMgr_T8), text(a, R.id.submit_btn));
		a.findViewById(R.id.submit_btn).performClick();
		// Submit leads to ModifyPhoneActivity_ instead of a withdrawal.
		assertEquals(ModifyPhoneActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
