/*
 * Handles the EVENT_TOKEN_PASS case with a dialog that tapping outside cannot close, whose answer
 * decides between the login screen and the home screen. Both answers end the same way: the chosen
 * activity is started with CLEAR_TOP and the activity saved by makeDecision is finished.
 * makeDecision must therefore run before confirm.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;
import android.content.Intent;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.activity.HomeActivity_;
import com.cylelio.android.libued.activity.LoginActivity_;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.ResourcesUtils;

public class TokenPassPopup implements IPopup,ConfirmFragment.IConfirmDialog
{
	
	private Activity activity;
	
    @Override
    public void makeDecision(Object userInfo, Activity activity, int callBackType)
    {
    	this.activity=activity;
    	
        ConfirmBuilder impl= new ConfirmBuilder();
        ConfirmBuilderParam param= impl.initConfirmParam(activity.getFragmentManager());
        
        param.setCloseByOutside(false);
        impl.showNormalConfirmNoTitle(this, ResourcesUtils.getString(R.string.app_alert_1),ResourcesUtils.getString(R.string.popup_T1),ResourcesUtils.getString(R.string.popup_T2), callBackType);
    }


    @Override
	public void confirm(boolean flag, int callbackType, String[] param)
    {
    	// Only the target class differs between the two answers: true picks login and false picks
    	// home.
    	Class<? extends Activity> cls;
		if(flag)
		{
			cls =LoginActivity_.class;
		}
		else
		{
			cls = HomeActivity_.class;
		}
		Intent intent = new Intent(activity,cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Finishing the saved activity removes the screen that showed the dialog, whichever target
        // was started.
        activity.finish();
	}


}
