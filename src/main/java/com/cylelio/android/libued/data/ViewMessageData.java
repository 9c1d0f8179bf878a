/*
 * Holds the request and reply for viewing one message. getRequestParams adds the message id and
 * type to the base parameters. analyzeBackData fills the scalar fields from the reply, then builds
 * replysList from the "replys" array in the reverse of the order received.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewMessageData extends BaseData {
    public String addtime;
    public int id;
    public boolean isreply;
    public String message;
    public int status;
    public String subject;
    public int type;

    public List<Replys> replysList;

    public ViewMessageData() {
        subUrl = "/api/viewmessage.ashx";
        cmdID = HTTPConstant.CMD_VIEWMESSAGE;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String,String> requestParams = super.getRequestParams();
        requestParams.put("id",""+id);
        requestParams.put("type",""+type);
        return requestParams;
    }

    @Override
    public void analyzeBackData(JSONObject backData) throws Exception {
        toBean(backData, ViewMessageData.class);

        // The list is rebuilt from scratch on each parse, so parsing twice does not append to
        // earlier replies.
        replysList = new ArrayList<Replys>();
        // getJSONArray throws when the key is absent or not an array, so such a reply ends the
        // parse here with an exception.
        JSONArray replylist = backData.getJSONArray("replys");
        if (replylist != null && replylist.length() > 0) {
            for (int i = 0; i < replylist.length(); i++) {
                Replys replys = new Replys();
                toBean(replylist.getJSONObject(i),Replys.class,replys);
                replysList.add(replys);
            }
        }


        // Reverses so the last reply in the array comes first; for example, [a, b, c] becomes [c,
        // b, a].
        if(replysList.size()>0){
            Collections.reverse(replysList);
        }
    }

    public Replys getReplys(){
        return new Replys();
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing ViewMessageData; getReplys
     * creates one from outside code.
     */
    public class Replys {
        public String addtime;
        public boolean ismember;
        public String message;

    }
}
