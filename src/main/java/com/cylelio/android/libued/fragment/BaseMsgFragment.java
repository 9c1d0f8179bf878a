/*
 * Shows a paged, pull-to-refresh list of messages and a detail panel for one message with its
 * replies, a reply box and a delete button. Requests go out through HTTPClient, and
 * httpEventHandler handles the responses by command id: it rebuilds a page of the list, fills the
 * detail panel, removes a deleted row or appends a sent reply. The shared state is pageindex,
 * stateFlag, firstItemID (kept in preferences), ids (the last clicked message), inQueryDetail and
 * replyMessageData. onCreate must build the list and adapter before onActivityCreated wires the
 * views, and afterChangeView loads the first page only while the list is empty.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.BaseFragmentActivity;
import com.cylelio.android.libued.adapter.MsgEchoAdapter;
import com.cylelio.android.libued.adapter.MsgInfoAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.DeleteMessage;
import com.cylelio.android.libued.data.MessageData;
import com.cylelio.android.libued.data.MsgReceiveListData;
import com.cylelio.android.libued.data.ReplyMessageData;
import com.cylelio.android.libued.data.ViewMessageData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.service.GetMsgService;
import com.cylelio.android.libued.util.DatetimeUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseMsgFragment extends BaseFragmenet implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnPullEventListener {
    /**
     * The adapter is built over the same list object, so rows added in httpEventHandler are seen
     * by it; each row is a map with the keys id, title, content, date and see_mark.
     */
    protected MsgInfoAdapter adapter;
    protected MsgDetail msgDetail;
    protected List<HashMap<String, Object>> list;
    /**
     * Per fragment, so the inbox and the outbox page on their own. It is zero-based, and
     * requestData sends pageindex + 1.
     */
    public int pageindex = 0;
    /**
     * Base name of the preference that holds the first message id; getFirstItemIDKey passes it
     * through getKeyAfterLogin.
     */
    public static String ReceviveListFirstItemId = "ReceviveListFirstItemId";
    /**
     * Loaded in onCreate and compared on a pull-down to count how many rows came in ahead of the
     * last known first message.
     */
    protected int firstItemID;// 首次记录的消息的ID。
    PullToRefreshListView listView;
    protected View mView;
    /**
     * Static, so every instance shares it; it sets both the requested page size and the row offset
     * of a page.
     */
    public static int pagesize = 10;
    /**
     * Lets onActivityCreated call afterChangeView only the first time for this instance, even if
     * the view is created again.
     */
    private boolean firstTime = true;
    protected boolean needToCheckIsUpdate = true;

    /**
     * Sent with view, delete and reply requests and checked against each response, so a response
     * for another fragment's type is ignored.
     */
    protected int type=1;

    protected String getFirstItemIDKey() {
        return UedApp.getInstance().getKeyAfterLogin(ReceviveListFirstItemId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        list = new ArrayList<HashMap<String, Object>>();
        adapter = new MsgInfoAdapter(getActivity(), list);
        firstItemID = PreferencesUtils.getInt(getFirstItemIDKey());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_msg_layout, container, false);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mView = getView();
        listView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
        listView.setOnPullEventListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        ListView actualListView = listView.getRefreshableView();
        actualListView.setAdapter(adapter);
        // At this point the detail only wraps the container; its child views are bound later by
        // setEchoContent.
        msgDetail = new MsgDetail(mView.findViewById(R.id.msg_detail), mView);

        if (firstTime) {
            firstTime = false;
            afterChangeView();
        }
    }

    /**
     * An empty string means no list refresh yet, and getDateAndUpdate then shows the current time
     * instead.
     */
    private String lastReflashDatetimeForNorth = "";
    private String lastReflashDatetimeForSouth = "";

    @Override
    public void afterChangeView() {
        msgDetail.setVisible(View.INVISIBLE);
        if (adapter.getCount() == 0) {
            stateFlag = 0;
            pageindex = 0;
            // Puts the list in its refreshing state; the onRefreshComplete in the response or
            // error handlers ends it.
            listView.setRefreshing(false);
            requestData();
        }
        inQueryDetail = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MsgDetail.destroy drops its view references before the fragment drops its own.
        msgDetail.destroy();
        msgDetail = null;
        adapter = null;
        listView = null;
        list.clear();
        list = null;
    }

    /**
     * Used both to open a message and to reload its replies; type lets the response be matched to
     * this fragment.
     */
    public void viewMessage(int id) {
        ViewMessageData data = new ViewMessageData();
        data.id = id;
        data.type = type;
        HTTPClient.getClient().request(data);
    }

    /**
     * pos is sent as the request type. onClick passes type, so the type check in the
     * CMD_DELETEMESSAGE branch matches.
     */
    public void delMessage(String ids, int pos) {
        delPos = pos;
        DeleteMessage data = new DeleteMessage();
        data.ids = ids;
        data.type = pos;
        HTTPClient.getClient().request(data);
        showStatus(ResourcesUtils.getString(R.string.moneyMgr_T25), false);
    }

    protected int delPos;

    /**
     * getRequestData can be overridden to send a different list request. Example: pageindex 2 asks
     * for page 3 of ten rows.
     */
    protected void requestData() {
        MsgReceiveListData data = getRequestData();
        data.pageindex = pageindex + 1;// 为什么加1，因为是从第一页开始的。
        data.pagesize = pagesize;
        HTTPClient.getClient().request(data);
    }

    protected MsgReceiveListData getRequestData() {
        return new MsgReceiveListData();
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if ((cmdID == HTTPConstant.CMD_MSGRECEIVELIST) || (cmdID == HTTPConstant.CMD_MSGSENDLIST)) {
            MsgReceiveListData data = ((MsgReceiveListData) baseData);
            ArrayList<MessageData> newList = data.list;

            int sizeBeforeUpdate = list.size();
            int num = 0;

            boolean needToShowNotice = false;

            // A count of new messages is only made for a pull-down, and only while
            // needToCheckIsUpdate is set.
            if (needToCheckIsUpdate) {
                if (stateFlag == 1) {// 下拉刷新
                    needToShowNotice = true;
                }
            }

            // counts new messages until the previously recorded first item is reached
            boolean counting = needToShowNotice;

            // Every row from the page's start onward is removed and the new page is inserted
            // there, so a page replaces itself. Example: with 25 rows, a pull-up sets pageindex 2,
            // start is 20, rows 20 to 24 are dropped and page 3 is inserted at 20. A pull-down has
            // start 0 and clears the whole list.
            int start = (pageindex) * pagesize;
            for (int i = list.size() - 1; i >= start; i--) {
                list.remove(i);
            }

            for (int i = 0; i < newList.size(); i++) {
                MessageData msgData = newList.get(i);

                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("id", msgData.id);
                item.put("title", msgData.subject);
                item.put("content", msgData.message);
                // Dashes in the date are turned into slashes before display.
                item.put("date", msgData.addtime.replace("-", "/"));

                item.put("see_mark", msgData.status);

                list.add(start + i, item);

                // Counts the rows ahead of firstItemID on this page. If that id is not on the
                // page, every row counts, so num equals the page length.
                if (counting == true) {

                    if (firstItemID != msgData.id) {
                        num++;
                    } else {
                        counting = false;
                    }
                }
            }

            adapter.setData(list);

            listView.onRefreshComplete();

            lastReflashDatetimeForNorth = DatetimeUtils
                    .getDatetime(System.currentTimeMillis());
            lastReflashDatetimeForSouth = DatetimeUtils
                    .getDatetime(System.currentTimeMillis());

            // On a pull-up, a list whose size did not grow gets the refresh_word_5 toast. Example:
            // 25 rows, page 3 returns the same 5 rows, size stays 25.
            if (stateFlag == 2) {

                if (list.size() - sizeBeforeUpdate == 0) {

                    Toast.makeText(getActivity(),
                            getString(R.string.refresh_word_5),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // A pull-down or the first load stores the new first id when the page has rows. An
            // empty page keeps the old marker.
            if (needToCheckIsUpdate && stateFlag != 2 && !newList.isEmpty()) {
                firstItemID = newList.get(0).id;
                PreferencesUtils.putInt(getFirstItemIDKey(), firstItemID);
            }
            if (needToShowNotice) {
                // Passes the counted number to GetMsgService, even when it is zero.
                GetMsgService.sendNewMessageCount(num);

               String showTxt = "";
                if (num == 0) {
                    showTxt = getString(R.string.refresh_word_6);
                } else {
                    showTxt = getString(R.string.refresh_word_7, num);
                }

                Toast toast = Toast.makeText(getActivity(), showTxt,
                        Toast.LENGTH_SHORT);
                // Puts the toast at the top, shifted down by the measured height of the activity's
                // top bar; the activity must be a BaseFragmentActivity.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        ((BaseFragmentActivity) getActivity()).getTopBarLayout()
                                .getMeasuredHeight());

                toast.show();
            }

        } else if (cmdID == HTTPConstant.CMD_VIEWMESSAGE) {
            ViewMessageData data = ((ViewMessageData) baseData);
            if (data.type != type) {
                return;
            }
            // The first response opens the panel. Because viewMessage is sent again just below, a
            // second response arrives while inQueryDetail is true and fills the reply list, which
            // setEchoContent left empty.
            if (!inQueryDetail) {
                inQueryDetail = true;
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                // A fresh layout replaces the container's children and a new MsgDetail is made for
                // it, since back removed the old children.
                View view = inflater.inflate(R.layout.msg_detail_layout, null);
                ViewGroup viewGroup = (ViewGroup) mView
                        .findViewById(R.id.msg_detail);
                viewGroup.removeAllViews();
                viewGroup.addView(view);
                msgDetail = new MsgDetail(viewGroup, mView);
                msgDetail.setEchoContent(data);

                viewMessage(data.id);
                // Only a message that was unread before this view lowers the unread count.
                int count = PreferencesUtils.getInt(UedApp.getInstance()
                        .getKeyAfterLogin("msg_count"), 0);
                if (data.status == MessageData.READ_STATUS_UNREAD && count > 0) {
                    PreferencesUtils.putInt(UedApp.getInstance()
                            .getKeyAfterLogin("msg_count"), count - 1);
                }
            } else {
                // Later responses, from the second request or a pull on the reply list, only
                // reload the replies.
                msgDetail.entireAdapter.setData(data.replysList);
                msgDetail.refreshListView.onRefreshComplete();
            }
        } else if (cmdID == HTTPConstant.CMD_DELETEMESSAGE) {// 删除短信的消息的返回
            // Removes the last clicked row if it is the deleted message, then closes the detail panel.
            dismiss();
            // dismiss runs first, so the status shown by delMessage closes even when the response
            // is ignored; ids is the id of the last clicked row.
            if (((DeleteMessage) baseData).type != type || !String.valueOf(ids).equals(((DeleteMessage) baseData).ids)) return;

            deleteMessage();

            msgDetail.back();

            Toast.makeText(getActivity(), ResourcesUtils.getString(R.string.popup_T40),
                    Toast.LENGTH_SHORT).show();
        } else if (cmdID == HTTPConstant.CMD_REPLYMESSAGE) {
            // Closes the status shown when the reply was sent, before the type check.
            dismiss();


            ReplyMessageData rmd = (ReplyMessageData) baseData;
            if (rmd.type != type) return;


            // The sent text, marked as the member's own and stamped with the current time, is
            // appended to the reply list without fetching the message again; clearing
            // replyMessageData stops it being added twice.
            if (replyMessageData != null) {
                ViewMessageData.Replys reps = new ViewMessageData().getReplys();
                reps.ismember = true;
                reps.message = replyMessageData.message;
                reps.addtime = DatetimeUtils.getDatetime(new Date());
                msgDetail.entireAdapter.addItem(reps);

                replyMessageData = null;
            }
        }
    }

    /**
     * Id of the last clicked row; -1 means none. deleteMessage resets it.
     */
    int ids = -1;

    /**
     * Finds the row whose id matches ids and removes it through the adapter; with ids at -1 or 0
     * nothing is removed.
     */
    public void deleteMessage() {
        if (ids > 0) {
            int i = 0;
            for (HashMap<String, Object> map : list) {
                if (ids == ((Integer) map.get("id"))) {
                    adapter.removeItem(i);
                    break;
                }
                i++;
            }
        }
        ids = -1;
    }

    /**
     * True while a detail panel is open; back and afterChangeView reset it.
     */
    public boolean inQueryDetail = false;

    @Override
    public void errorEventHandler(ErrorEvent event) {
        super.errorEventHandler(event);
        // Ends the refreshing state on a failed list request so the spinner does not stay up.
        if ((event.cmdID == HTTPConstant.CMD_MSGRECEIVELIST) || (event.cmdID == HTTPConstant.CMD_MSGSENDLIST)) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        if ((event.cmdID == HTTPConstant.CMD_MSGRECEIVELIST) || (event.cmdID == HTTPConstant.CMD_MSGSENDLIST)) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list's header row, so position 1 is list index 0. The row is marked
        // read at once, before the server replies.
        HashMap<String, Object> map = list.get(position - 1);
        ImageView readMark = (ImageView) view.findViewById(R.id.read_mark);
        viewMessage((Integer) map.get("id"));
        readMark.setImageResource(R.drawable.shape_circle_gray);
        map.put("see_mark", MessageData.READ_STATUS_READ);
        ids = (Integer) map.get("id");
    }

    /**
     * Binds and drives the detail panel inside the given container. Its fields stay null until
     * setEchoContent runs.
     */
    public class MsgDetail implements View.OnClickListener {

        private View view;
        private TextView msgTitle;
        private TextView msgDate;
        private TextView msgContent;
        public View disposeBtn;
        public int messageId;

        public View rootView;
        public PullToRefreshListView refreshListView;
        public MsgEchoAdapter entireAdapter;

        MyPullRefreshListener listener;
        public EditText contentEdit;
        public Button submitEchoBtn;
        public View backBtn;

        public MsgDetail(View view, View rootView) {
            this.view = view;
            this.rootView = rootView;
        }

        /**
         * The reply list is looked up on rootView, not in the panel container, and gets a new
         * empty adapter each time a message is opened.
         */
        public void setEchoContent(ViewMessageData data) {
            msgTitle = (TextView) view.findViewById(R.id.msg_detail_title);
            msgDate = (TextView) view.findViewById(R.id.msg_detail_date);
            msgContent = (TextView) view.findViewById(R.id.msg_detail_content);
            disposeBtn = view.findViewById(R.id.dispose_btn);

            contentEdit = (EditText) view.findViewById(R.id.msg_echo_content);
            submitEchoBtn = (Button) view.findViewById(R.id.msg_echo_submit);
            backBtn = view.findViewById(R.id.msg_echo_back);
            backBtn.setOnClickListener(this);
            disposeBtn.setOnClickListener(this);
            submitEchoBtn.setOnClickListener(this);
            messageId = data.id;
            msgTitle.setText(data.subject);
            msgDate.setText(data.addtime);
            msgContent.setText(data.message);
            view.setVisibility(View.VISIBLE);
            MovementMethod movementMethod = ScrollingMovementMethod
                    .getInstance();
            msgContent.setMovementMethod(movementMethod);
            entireAdapter = new MsgEchoAdapter(getActivity(),
                    new ArrayList<ViewMessageData.Replys>());
            refreshListView = (PullToRefreshListView) rootView
                    .findViewById(R.id.msg_echo_list);
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            listener = new MyPullRefreshListener(refreshListView, entireAdapter);
            listener.data = data;
            refreshListView.setOnRefreshListener(listener);
            refreshListView.setOnPullEventListener(listener);
            refreshListView.setAdapter(entireAdapter);
            // A message that takes no reply hides the reply box, send button and reply list, and
            // gives the content fifteen lines.
            if (!data.isreply) {// 是否回复
                contentEdit.setVisibility(View.GONE);
                submitEchoBtn.setVisibility(View.GONE);
                refreshListView.setVisibility(View.GONE);

                this.msgContent.setLines(15);
            }

            backBtn.setVisibility(View.VISIBLE);
        }

        public void setVisible(int visible) {
            view.setVisibility(visible);
        }

        public void destroy() {
            view = null;
            msgTitle = null;
            msgDate = null;
            msgContent = null;
            disposeBtn = null;
        }

        /**
         * Removes the inflated children as well as hiding the panel, so the next opened message
         * inflates a new layout.
         */
        public void back() {
            view.setVisibility(View.INVISIBLE);

            ((ViewGroup) view).removeAllViews();
            inQueryDetail = false;
        }

        @Override
        public void onClick(View v) {
            if (v == disposeBtn) {
                // The message id is sent as a string, so the delete response can be matched
                // against ids.
                delMessage(messageId + "",type);
            }
            if (v == backBtn) {
                back();
            }
            if (v == submitEchoBtn) {
                String content = contentEdit.getText().toString();
                // Empty text sends nothing. replyMessageData is kept until the reply response so
                // that its text can be appended.
                if (content != null && content.length() > 0) {
                    replyMessageData = new ReplyMessageData();
                    replyMessageData.id = messageId;
                    replyMessageData.message = content;
                    replyMessageData.type = type;
                    showStatus(ResourcesUtils.getString(R.string.popup_T6),true);

                    HTTPClient.getClient().request(replyMessageData);
                    contentEdit.setText("");

                }
            }
        }

    }

    /**
     * The reply that is waiting for its response, or null when none is.
     */
    ReplyMessageData replyMessageData = null;

    /**
     * A pull on the reply list calls viewMessage again; since inQueryDetail is true, the response
     * only reloads the replies.
     */
    public class MyPullRefreshListener implements PullToRefreshBase.OnRefreshListener,
            PullToRefreshBase.OnPullEventListener {
        public ViewMessageData data;

        PullToRefreshListView refreshListView;
        MsgEchoAdapter adapter;

        public MyPullRefreshListener(PullToRefreshListView refreshListView,
                                     MsgEchoAdapter adapter) {
            this.refreshListView = refreshListView;
            this.adapter = adapter;
        }

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            viewMessage(data.id);

        }

        /**
         * Sets the same labels as the fragment's own onPullEvent, and shares its refresh times
         * through getDateAndUpdate.
         */
        @Override
        public void onPullEvent(PullToRefreshBase refreshView,
                                PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                refreshView.getLoadingLayoutProxy().setPullLabel(
                        getString(R.string.refresh_word_1));
                refreshView.getLoadingLayoutProxy().setReleaseLabel(
                        getString(R.string.refresh_word_2));
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                        getString(R.string.refresh_word_3));

                String label = getDateAndUpdate(direction);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.refresh_word_4, new Object[]{label}));
            }
        }
    }

    /**
     * Returns the previous refresh time for the pull direction, then stores the current time.
     * Example: the first pull from the start shows now; the next one shows the time of that first
     * pull. Each list response also resets both times.
     */
    private String getDateAndUpdate(PullToRefreshBase.Mode direction) {
        String currentDateString = DatetimeUtils
                .getDatetime(System.currentTimeMillis());

        String label = "";
        if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
            label = "";
            if ("".equals(lastReflashDatetimeForNorth)) {
                label = currentDateString;
            } else {
                label = lastReflashDatetimeForNorth.replace("", "");
            }
            lastReflashDatetimeForNorth = currentDateString;
        } else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
            label = "";
            if ("".equals(lastReflashDatetimeForSouth)) {
                label = currentDateString;
            } else {
                label = lastReflashDatetimeForSouth.replace("", "");
            }
            lastReflashDatetimeForSouth = currentDateString;
        } else {
            label = currentDateString;
        }
        return label;
    }

    /**
     * 0 is a first load, 1 a pull-down and 2 a pull-up; httpEventHandler picks its toasts and the
     * stored first id by this value.
     */
    protected int stateFlag;

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
        if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
            refreshView.getLoadingLayoutProxy().setPullLabel(
                    getString(R.string.refresh_word_1));
            refreshView.getLoadingLayoutProxy().setReleaseLabel(
                    getString(R.string.refresh_word_2));
            refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.refresh_word_3));

            String label = getDateAndUpdate(direction);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.refresh_word_4, new Object[]{label}));

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("onPullDownToRefresh----  ", "");

        stateFlag = 1;

        // Page 0 makes the response replace every row.
        pageindex = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        stateFlag = 2;

        // Integer division picks the page holding the next row. Example: 25 rows give 2, so page 3
        // is fetched again and its rows replace rows 20 to 24; 30 rows give 3, so page 4 is
        // fetched.
        pageindex = adapter.getCount() / pagesize;
        Log.d("pageindex    ", pageindex + "");

        requestData();
    }
}
