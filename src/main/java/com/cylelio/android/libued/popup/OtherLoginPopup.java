/*
 * Handles the EVENT_LOGOUT case with a confirm dialog that tapping outside cannot close. Accepting
 * returns the user to the login screen, and declining exits the app. The activity saved in
 * makeDecision is the one confirm later uses to navigate or finish, so confirm depends on an
 * earlier makeDecision call.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;
import android.content.Intent;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.LoginActivity_;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.ResourcesUtils;

public class OtherLoginPopup implements IPopup,ConfirmFragment.IConfirmDialog
{
    private Activity activity;

    @Override
    public void makeDecision(Object userInfo, Activity activity, int callBackType)
    {
        this.activity=activity;

        ConfirmBuilder impl= new ConfirmBuilder();
        ConfirmBuilderParam param= impl.initConfirmParam(activity.getFragmentManager());

        param.setCloseByOutside(false);
        impl.showNormalConfirmNoTitle(this, ResourcesUtils.getString(R.string.app_alert_2),ResourcesUtils.getString(R.string.popup_T1),ResourcesUtils.getString(R.string.moneyMgr_T37), callBackType);
    }

    @Override
    public void confirm(boolean flag, int callbackType, String[] param)
    {
        if(flag)
        {
            Intent intent = new Intent(activity,LoginActivity_.class);
            // CLEAR_TOP removes any activities above an existing login screen in the task.
            // Finishing this activity keeps it from staying behind the login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
        else
        {
            UedApp.getInstance().AppExit(activity);
        }

    }
}
