/*
 * Robolectric tests for the bank card screen reached from the withdrawal panel. A test opens the
 * money screen through the Money helpers, presses the withdrawal menu and then the bank button,
 * and builds the card screen from the intent that was queued. The test waits until the bank and
 * district spinners are filled before using the form. The tests add a card with an SMS code taken
 * from the fake AccountApi, list and delete it, check the form's validation order, and pick up a
 * real name changed on the server when the screen resumes. The screen controller is kept in a
 * field so that a test can pause and resume it.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import static com.cylelio.android.libued.fragment.moneyMgr.Money.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.AddMgrBankCardActivity;
import com.cylelio.android.libued.activity.AddMgrBankCardActivity_;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.ModifyUserActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** Robolectric's spinner shadow fires a selection on an empty spinner, as Android does not; the form empties its district spinners. */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		// Cleared after each test so that later tests in the same JVM use the default spinner
		// shadow.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Set by open. A test uses it to pause and resume the card screen.
	 */
	private ActivityController<? extends AddMgrBankCardActivity> screen;

	/** The bank card screen opened from the withdrawal panel, its lists filled. */
	private AddMgrBankCardActivity open(String name, boolean phone, String realname) throws Exception {
		member(server, name, phone).realname = realname;
		ContentActivity c = Money.open(server, 0);
		// Clicks only once the menu item has a listener attached, since a click before then would
		// do nothing.
		await(server, "menu", () -> c.findViewById(R.id.money_menu_item_container2).hasOnClickListeners());
		c.findViewById(R.id.money_menu_item_container2).performClick();
		// The bank button is pressed only after the user settings report that the withdrawal data
		// has been fetched.
		await(server, "settings", () -> UedApp.getInstance().getUserSetting().isWithdrawalIsGot());
		c.findViewById(R.id.mgrBankBtn).performClick();
		screen = Robolectric.buildActivity(AddMgrBankCardActivity_.class, shadowOf(c).getNextStartedActivity()).setup();
		AddMgrBankCardActivity a = screen.get();
		// Five banks and two areas mean that both lists from the fake server are in place.
		await(server, "banks and districts", () -> ((Spinner) a.findViewById(R.id.bank_choose)).getCount() == 5
				&& ((Spinner) a.findViewById(R.id.area_choose)).getCount() == 2);
		return a;
	}

	private static ListView cards(AddMgrBankCardActivity a) {
		// The card list lives in the view of the screen's second page fragment.
		return (ListView) a.getFragment(1).getView().findViewById(R.id.bank_prop_listview);
	}

	@Test
	public void addsACardWithTheSmsCodeListsItAndDeletesIt() throws Exception {
		AddMgrBankCardActivity a = open("card01", true, "张三");
		assertEquals("张三", text(a, R.id.bank_user_name));
		((Spinner) a.findViewById(R.id.bank_choose)).setSelection(1);
		((TextView) a.findViewById(R.id.bank_account_num)).setText("6222020200112233");
		// Asking for the code disables the button. The code is then read from the fake account API
		// and typed into the form.
		a.findViewById(R.id.get_num_btn).performClick();
		assertFalse(a.findViewById(R.id.get_num_btn).isEnabled());
		await(server, "code", () -> AccountApi.of(server.api).code("card01") != null);
		((TextView) a.findViewById(R.id.check_num_ed)).setText(AccountApi.of(server.api).code("card01"));
		a.findViewById(R.id.addBankBtn).performClick();
		await(server, "card list", () -> cards(a).getCount() == 1);
		// After a card is added, the pager switches to the list page at index 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

		View row = cards(a).getAdapter().getView(0, null, cards(a));
		// The row shows the last four digits and the full number in groups of four, so
		// 6222020200112233 becomes 6222 0202 0011 2233. The address is the district selected by
		// default.
		assertEquals("2233", text(row, R.id.last_num));
		assertEquals("6222 0202 0011 2233", text(row, R.id.bank_num));
		assertEquals("北京市北京市朝阳区", text(row, R.id.address));
		// Tapping the row expands its detail, which holds the delete button.
		cards(a).performItemClick(row, 0, 0);
		assertTrue(shown(row, R.id.bank_prop_detail));
		row.findViewById(R.id.bank_prop_delete).performClick();
		await(server, "deleted", () -> cards(a).getCount() == 0);
		// After the delete, the form is reset and the bank spinner is back at position 0.
		assertEquals(0, ((Spinner) a.findViewById(R.id.bank_choose)).getSelectedItemPosition());
	}

	@Test
	public void checksTheCardBeforeSendingAndAsksForWhatIsMissing() throws Exception {
		AddMgrBankCardActivity a = open("card02", false, "");
		// The checks run in order. An empty number gives bankCard_T3, 9 digits give bankCard_T4,
		// and 10 digits move on to bankCard_T5.
		a.findViewById(R.id.addBankBtn).performClick();
		assertEquals(a.getString(R.string.bankCard_T3), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.bank_account_num)).setText("622202020");
		a.findViewById(R.id.addBankBtn).performClick();
		assertEquals(a.getString(R.string.bankCard_T4), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.bank_account_num)).setText("6222020200");
		a.findViewById(R.id.addBankBtn).performClick();
		assertEquals(a.getString(R.string.bankCard_T5), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.get_num_btn).performClick();
		// With no phone on the member, the code button puts bankCard_T1 into the alert text.
		assertEquals(a.getString(R.string.bankCard_T1), text(a, R.id.alert_text));
		// Tapping the empty name opens the profile editor.
		a.findViewById(R.id.bank_user_name).performClick();
		assertEquals(ModifyUserActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// back from the profile with a real name
		server.api.state.members.get("card02").realname = "李四";
		// Pausing and resuming makes the screen read the member again, so it shows the name just
		// set on the server.
		screen.pause().resume();
		await(server, "real name", () -> "李四".equals(text(a, R.id.bank_user_name)));
	}

	@Test
	public void listsACardWithAShortNumber() throws Exception {
		server.register("card03", "secret1");
		// The card with number 12 exists before the screen opens, so the first list load already
		// holds it.
		money(server).card("card03", 1, "12");
		AddMgrBankCardActivity a = open("card03", true, "张三");
		await(server, "card list", () -> cards(a).getCount() == 1);
		View row = cards(a).getAdapter().getView(0, null, cards(a));
		assertEquals("12", text(row, R.id.last_num));
		// A number shorter than four digits is shown whole in both fields, so 12 stays 12.
		assertEquals("12", text(row, R.id.bank_num));
	}
}
