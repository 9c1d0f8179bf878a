/*
 * Base fragment that listens on the default EventBus from onCreate until onDestroy. onEvent routes
 * http, error and app-exception events to overridable handlers, filtered by interestEventList.
 * Helper methods show status, error and success messages through ProgressHUD for the host
 * activity.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cylelio.android.libued.appinterface.IHttpHandler;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.view.ProgressHUD;

import de.greenrobot.event.EventBus;

public class BaseFragmenet extends Fragment implements IHttpHandler {

    /**
     * Null accepts every command id; otherwise only the listed ids get through. Error and
     * exception events with cmdID -1 pass either way.
     */
    protected int[] interestEventList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    public ConfirmFragment showATip(String title, String content, String closeInfomation) {
        return ConfirmBuilder.showATip(title,content,closeInfomation);
    }

    public void onDestroy(){
        super.onDestroy();
        // Removes any HUD shown for this fragment's activity before it stops listening.
        dismiss();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BaseEvent event) {
        // Compares by reference; HttpEvent sets the type from a string literal, which is the same
        // interned String as this one.
        if (event.getType() == "http_event") {
            int findId = ((HttpEvent)event).cmdID;

            if (interestEventList == null) {
                httpEventHandler(findId,((HttpEvent)event).getData());
                return;
            }

            // For example, with a list of {3, 7}, an event with cmdID 7 calls the handler once and
            // one with cmdID 5 is dropped.
            for (int key:interestEventList) {
                if (key == findId) {
                    httpEventHandler(findId,((HttpEvent)event).getData());
                    return;
                }
            }
        }

        // An http event that was filtered out also reaches this check, but its type matches
        // neither branch, so nothing more runs.
        if (event.getType().equals("error_event")) {
            int errKey = ((ErrorEvent)event).cmdID;

            // -1 means the event is not tied to a request, so it reaches every fragment regardless
            // of the filter.
            if (errKey == -1 || interestEventList == null) {
                errorEventHandler((ErrorEvent)event);
                return;
            }
            for (int id:interestEventList) {
                if (id == errKey) {
                    errorEventHandler((ErrorEvent)event);
                    return;
                }
            }
        }else if (event.getType().equals("app_exception_event")) {
            int errKey = ((AppExceptionEvent)event).cmdID;

            if (errKey == -1 || interestEventList == null) {
                appExceptionHandler((AppExceptionEvent)event);
                return;
            }
            for (int id:interestEventList) {
                if (id == errKey) {
                    appExceptionHandler((AppExceptionEvent)event);
                    return;
                }
            }
        }
    }

    public void afterChangeView() {

    }

    public void changedView() {

    }

    public void httpEventHandler(int cmdID,BaseData baseData){
    };

    public void errorEventHandler(ErrorEvent errorEvent){
        // The default shows the message in the HUD and blocks touches.
        showError(errorEvent.getErrMsg(),true);
    }
	
	public void appExceptionHandler(AppExceptionEvent exception){
        // Shows the exception's toast and then removes any progress HUD left from the failed
        // request.
        exception.exp.makeToast(getActivity());
        dismiss();
    }

    public void showStatus(String str,boolean unTouchable) {
        ProgressHUD.showStatus(getActivity(),str,unTouchable);
    }

    public void showError(String str,boolean unTouchable){
        ProgressHUD.showError(getActivity(),str,unTouchable);
    }

    public void showSuccess(String str ,boolean unTouchable){
        ProgressHUD.showSuccess(getActivity(),str,unTouchable);
    }

    public void dismiss(){
        ProgressHUD.destroyIfNeed(getActivity());
    }

    /**
     * The default is empty; subclasses override it to give a title.
     */
    public String getTitle(){
        return "";
    };
}
