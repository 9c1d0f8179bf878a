/*
 * Shows a confirm dialog for the EVENT_LOCKED case that tapping outside cannot close, and reacts
 * to the user's choice. makeDecision remembers the activity and builds the dialog through
 * ConfirmBuilder. confirm then uses that saved activity, so it must follow a makeDecision call.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.ResourcesUtils;

public class CounterLockedPopup implements IPopup,ConfirmFragment.IConfirmDialog
{
	private Activity activity;
	
    @Override
    public void makeDecision(Object userInfo, Activity activity, int callBackType)
    {
    	this.activity=activity;
    	
        ConfirmBuilder impl= new ConfirmBuilder();
        ConfirmBuilderParam param= impl.initConfirmParam(activity.getFragmentManager());
        
        param.setCloseByOutside(false);
        // The popup passes itself as the callback, so the answer comes back to confirm below with
        // the same callBackType.
        impl.showNormalConfirmNoTitle(this, ResourcesUtils.getString(R.string.app_alert_3),ResourcesUtils.getString(R.string.recharge_result_pan_T5),ResourcesUtils.getString(R.string.moneyMgr_T37), callBackType);
    }
    
    @Override
	public void confirm(boolean flag, int callbackType, String[] param)
    {
		if(flag)
		{
			Intent intent=new Intent("android.intent.action.VIEW",Uri.parse(ResourcesUtils.getString(R.string.customer_service_url)));
			// NEW_TASK starts the viewer for the customer service URL in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		else
		{
			// Declining exits the whole app instead of only closing the dialog.
			UedApp.getInstance().AppExit(activity);
		}

	}

}
