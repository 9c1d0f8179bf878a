/*
 * Robolectric tests for the message centre opened in ContentActivity. It has three child
 * fragments: inbox, outbox and a write form, switched by the menu tabs. Messages are seeded
 * through MessagesApi on the fake server. Each read is tracked by counting HttpEvents with cmdID
 * 10020 on the default EventBus, and the helpers wait for answers rather than for fixed times. The
 * tests cover reading, replying, deleting, writing, the unread counters, pull-down and pull-up
 * paging, and notifications, and they check that each box's actions do not reach the other box.
 */
package com.cylelio.android.libued.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.ContentActivity;
import com.cylelio.android.libued.activity.ContentActivity_;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.MessagesApi;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MsgManagerFragmentTest {
	/**
	 * The login name. It is also the suffix of the member's sound preference key.
	 */
	private static final String NAME = "msgfan1";

	@Rule
	public ServerRule server = new ServerRule();

	private MsgManagerFragment manager;

	/** Counts the message views answered. */
	public static class Views {
		int n;

		public void onEvent(HttpEvent e) {
			n += e.cmdID == 10020 ? 1 : 0;
		}
	}

	private final Views views = new Views();

	@Before
	public void login() throws Exception {
		server.login(NAME, "secret1");
	}

	/** Messages as the footer opens them, once the inbox holds n rows. */
	private BaseMsgFragment open(int n) throws Exception {
		// type_choose 2 opens the content screen on the messages fragment.
		ContentActivity a = Robolectric.buildActivity(ContentActivity_.class, new Intent().putExtra("type_choose", 2)).setup().get();
		// Registered after setup, so only answers from this point on are counted.
		EventBus.getDefault().register(views);
		// The assignment inside the condition retries the lookup of home_fragment_2 until the
		// fragment exists and its first child, the inbox, is added.
		server.await("messages", () -> (manager = (MsgManagerFragment) a.getSupportFragmentManager().findFragmentByTag("home_fragment_2")) != null
				&& manager.children[0].isAdded());
		BaseMsgFragment inbox = box(0);
		// n is the size of the first page: 10 of the 12 seeded messages in the paging test.
		server.await("inbox", () -> inbox.list.size() == n);
		return inbox;
	}

	private BaseMsgFragment box(int i) {
		return (BaseMsgFragment) manager.children[i];
	}

	private void tab(int id) {
		manager.getView().findViewById(id).performClick();
	}

	/**
	 * Opens the write tab, fills title and content, and sends them.
	 */
	private void write(String title, String content) throws Exception {
		tab(R.id.msg_menu_3);
		server.await("write", () -> manager.children[2].getView() != null);
		View w = manager.children[2].getView();
		((EditText) w.findViewById(R.id.question_title)).setText(title);
		((EditText) w.findViewById(R.id.question_content)).setText(content);
		w.findViewById(R.id.submit_btn).performClick();
		// The form clears its title after sending, and the wait uses that as the sign that the
		// submit has finished.
		server.await("sent", () -> ((EditText) w.findViewById(R.id.question_title)).getText().length() == 0);
	}

	private static int dot(BaseMsgFragment box, int row) {
		ListView lv = box.listView.getRefreshableView();
		// Builds a fresh row view from the adapter and returns the drawable resource of its read
		// mark.
		return shadowOf(((ImageView) box.adapter.getView(row, null, lv).findViewById(R.id.read_mark)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a row and waits for both answers: the message, then its replies. */
	private View read(BaseMsgFragment box, int row) throws Exception {
		ListView lv = box.listView.getRefreshableView();
		int before = views.n;
		// The ListView position is one past the adapter row, so row + 1 is passed.
		lv.performItemClick(box.adapter.getView(row, null, lv), row + 1, 0);
		// One tap brings two answers with cmdID 10020, so the wait ends only when both have been
		// handled.
		server.await("detail", () -> views.n == before + 2);
		return box.mView.findViewById(R.id.msg_detail);
	}

	@Test
	public void readsRepliesToAndDeletesAnInboxMessage() throws Exception {
		// The last argument decides whether the message takes replies. The second message gets two
		// replies and is listed first.
		MessagesApi.deliver(server.api, NAME, "欢迎", "欢迎加入", false);
		int id = MessagesApi.deliver(server.api, NAME, "存款到账", "您的存款已到账", true);
		MessagesApi.answer(server.api, NAME, 1, id, "第一条回复");
		MessagesApi.answer(server.api, NAME, 1, id, "第二条回复");
		BaseMsgFragment inbox = open(2);
		assertEquals("存款到账", inbox.list.get(0).get("title"));
		// An unread row's mark is shape_circle. It turns shape_circle_gray once the row has been
		// read.
		assertEquals(R.drawable.shape_circle, dot(inbox, 0));

		View detail = read(inbox, 0);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("您的存款已到账", ((TextView) detail.findViewById(R.id.msg_detail_content)).getText().toString());
		assertEquals(2, inbox.msgDetail.entireAdapter.getCount());
		assertEquals("第一条回复", inbox.msgDetail.entireAdapter.getItem(0).message);
		assertEquals(R.drawable.shape_circle_gray, dot(inbox, 0));
		// Both messages start unread, so reading one leaves one unread on the server.
		assertEquals(1, MessagesApi.unread(server.api, NAME));

		((EditText) detail.findViewById(R.id.msg_echo_content)).setText("谢谢");
		// Posting a reply adds it to the thread, and refreshing the listener by hand reloads the
		// thread with it as the third item.
		detail.findViewById(R.id.msg_echo_submit).performClick();
		server.await("reply", () -> inbox.msgDetail.entireAdapter.getCount() == 3);
		int before = views.n;
		inbox.msgDetail.listener.onRefresh(null);
		server.await("thread", () -> views.n == before + 1);
		assertEquals(3, inbox.msgDetail.entireAdapter.getCount());
		assertEquals("谢谢", inbox.msgDetail.entireAdapter.getItem(2).message);

		// Deleting from the detail removes the row, hides the detail and shows the popup_T40
		// toast.
		detail.findViewById(R.id.dispose_btn).performClick();
		server.await("delete", () -> inbox.list.size() == 1);
		assertEquals(View.INVISIBLE, detail.getVisibility());
		assertEquals(inbox.getString(R.string.popup_T40), ShadowToast.getTextOfLatestToast());

		// a message that takes no reply shows no input
		read(inbox, 0);
		// The remaining message was delivered with false, so its detail hides the reply input.
		// Reading it clears the last unread message.
		assertEquals(View.GONE, detail.findViewById(R.id.msg_echo_content).getVisibility());
		assertEquals(0, MessagesApi.unread(server.api, NAME));
	}

	@Test
	public void onlyAnUnreadMessageLowersTheUnreadCount() throws Exception {
		MessagesApi.deliver(server.api, NAME, "收件", "一", true);
		BaseMsgFragment inbox = open(1);
		String key = UedApp.getInstance().getKeyAfterLogin("msg_count");
		// The local unread counter is keyed per login and starts at 1. The first read lowers it to
		// 0. The second read is of a message already read and leaves the counter at 0.
		PreferencesUtils.putInt(key, 1);
		// msg_echo_back closes the detail before the second read.
		read(inbox, 0).findViewById(R.id.msg_echo_back).performClick();
		assertEquals(0, PreferencesUtils.getInt(key, 0));
		read(inbox, 0);
		assertEquals(0, PreferencesUtils.getInt(key, 0));
	}

	@Test
	public void writesAMessageThatShowsInTheOutbox() throws Exception {
		open(0);
		tab(R.id.msg_menu_3);
		server.await("write", () -> manager.children[2].getView() != null);
		View w = manager.children[2].getView();
		Button send = (Button) w.findViewById(R.id.submit_btn);
		((EditText) w.findViewById(R.id.question_content)).setText("如何取款？");
		// Content alone keeps send disabled until a title is typed too.
		assertFalse(send.isEnabled());
		write("取款", "如何取款？");

		tab(R.id.msg_menu_2);
		server.await("outbox", () -> box(1).list.size() == 1);
		assertEquals("取款", box(1).list.get(0).get("title"));
	}

	@Test
	public void aDeleteIsTakenOnlyByItsOwnBox() throws Exception {
		MessagesApi.deliver(server.api, NAME, "收件", "一", true);
		// Both boxes end with a detail opened. Deleting in the inbox must leave the outbox row in
		// place.
		BaseMsgFragment inbox = open(1);
		write("发件", "二");
		tab(R.id.msg_menu_2);
		BaseMsgFragment outbox = box(1);
		server.await("outbox", () -> outbox.list.size() == 1);
		read(outbox, 0);

		tab(R.id.msg_menu_1);
		read(inbox, 0).findViewById(R.id.dispose_btn).performClick();
		server.await("delete", () -> inbox.list.isEmpty());
		assertEquals(1, outbox.list.size());
	}

	@Test
	public void pullDownCountsNewMessagesAndPullUpPagesOnlyItsOwnBox() throws Exception {
		for (int i = 1; i <= 12; i++)
			MessagesApi.deliver(server.api, NAME, "消息" + i, "内容", true);
		// Twelve messages open with a first page of 10. The outbox is filled before the inbox is
		// paged.
		BaseMsgFragment inbox = open(10);
		write("发件一", "内容");
		tab(R.id.msg_menu_2);
		server.await("outbox", () -> box(1).list.size() == 1);
		tab(R.id.msg_menu_1);

		// Pulling up appends the last two rows, with the oldest, 消息1, at the end.
		inbox.onPullUpToRefresh(null);
		server.await("page 2", () -> inbox.list.size() == 12);
		assertEquals("消息1", inbox.list.get(11).get("title"));
		// Pulling down reloads only the first page and drops back to 10 rows.
		inbox.onPullDownToRefresh(null);
		server.await("page 1", () -> inbox.list.size() == 10);
		// the first pull-down after opening finds nothing new
		assertEquals(inbox.getString(R.string.refresh_word_6), ShadowToast.getTextOfLatestToast());
		MessagesApi.deliver(server.api, NAME, "消息13", "内容", true);
		inbox.onPullDownToRefresh(null);
		server.await("new", () -> "消息13".equals(inbox.list.get(0).get("title")));
		// One new message is listed first, gives refresh_word_7 with count 1, and posts one
		// notification with the default sound.
		assertEquals(inbox.getString(R.string.refresh_word_7, 1), ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) inbox.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getAllNotifications().get(0).defaults);
		inbox.onPullUpToRefresh(null);
		// Pulling up again now reaches all 13 rows.
		server.await("page 2", () -> inbox.list.size() == 13);

		// with the member's sound switch off, the next notification is silent
		PreferencesUtils.putBoolean("setting_sound_" + NAME, false);
		MessagesApi.deliver(server.api, NAME, "消息14", "内容", true);
		inbox.onPullDownToRefresh(null);
		server.await("newer", () -> "消息14".equals(inbox.list.get(0).get("title")));
		// anyMatch is needed because earlier notifications stay posted. At least one must carry no
		// defaults.
		assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> n.defaults == 0));

		write("发件二", "内容");
		tab(R.id.msg_menu_2);
		// The outbox shows both sent messages, so the inbox paging has not changed the outbox's
		// first page.
		server.await("outbox page 1", () -> box(1).list.size() == 2);
	}
}
