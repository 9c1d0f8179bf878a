/*
 * Sent-mailbox variant of BaseMsgFragment. It sets type 2 and the commands it handles, then
 * overrides the request object, the stored first-item key and what happens after a view change.
 */
package com.cylelio.android.libued.fragment;

import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.MsgReceiveListData;
import com.cylelio.android.libued.data.MsgSendListData;

/**
 * 发件箱
 * 
 */
public class SendMsgListFragment extends BaseMsgFragment {
    public SendMsgListFragment() {
        type = 2;
        interestEventList = new int[]{HTTPConstant.CMD_MSGSENDLIST, HTTPConstant.CMD_DELETEMESSAGE, HTTPConstant.CMD_VIEWMESSAGE, HTTPConstant.CMD_REPLYMESSAGE};
        // Unlike the inbox, this list turns off the base class's update check.
        needToCheckIsUpdate = false;
    }

    @Override
    protected MsgReceiveListData getRequestData() {
        // Returning a MsgSendListData where the base type is expected makes the shared list logic
        // fetch sent messages.
        return new MsgSendListData();
    }

    @Override
    protected String getFirstItemIDKey() {
        return UedApp.getInstance().getKeyAfterLogin("sendMsgListFirstItemId");
    }

    @Override
    public void afterChangeView() {
        super.afterChangeView();

        // Every view change reloads the list once the base class has done its own handling.
        requestData();
    }
}
