/*
 * Offers an app update when the server reports a newer version code, and forces it when the
 * installed version is below the reported minimum. makeDecision compares the installed version
 * with the UpdateData and builds a title and an HTML body. It passes the APK URL and a yes or no
 * force flag through the dialog as extra parameters. confirm gets those back in param, starts the
 * download and, for forced updates, disables the sure button of the dialog saved in
 * updateFragment.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;
import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.UpdateData;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.PackageUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.UpdateUtils;

public class VersionUpdatePopup implements IPopup {

    ConfirmFragment updateFragment;

    @Override
    public void makeDecision(Object userInfo, Activity activity, int callBackType) {

        UpdateData updateData= ((UpdateData)userInfo);

        // Example: with installed 5 and reported 6 the dialog is shown; if the reported code is 5
        // or lower, nothing is shown and updateFragment keeps its old value.
        if(PackageUtils.getVersionCode()< updateData.getVersionCode())
        {
            String title=ResourcesUtils.getString(R.string.SettingActivity_T1);

            int[] color=new int[4];
            color[0]= ConfirmBuilderParam.COLOR_BLACK;
            color[1]= ConfirmBuilderParam.COLOR_BLACK;
            color[2]= ConfirmBuilderParam.COLOR_BLUE;
            color[3]= ConfirmBuilderParam.COLOR_GRAY;

            String info=ResourcesUtils.getString(R.string.SettingActivity_T2)+ PackageUtils.getVersionName()+ResourcesUtils.getString(R.string.SettingActivity_T3)+updateData.getVersionName();

            ConfirmBuilder confirmBuilder= new ConfirmBuilder();
            ConfirmBuilderParam param= confirmBuilder.initConfirmParam(activity.getFragmentManager());
            // All four info parts are marked as HTML, which is what lets the body below join the
            // version line and the description with a br tag.
            boolean[] htmlArr= new boolean[4];
            htmlArr[0]= true;
            htmlArr[1]= true;
            htmlArr[2]= true;
            htmlArr[3]= true;
            param.setIsHtml(htmlArr);
            param.setInfoColor(color);
            param.setCloseByOutside(false);

            // The update is forced when the force code exceeds the installed version code. With
            // force code 6 and installed 5 it is forced; with force code 5 it stays optional.
            boolean isForce= updateData.getForceCode()>PackageUtils.getVersionCode();

            String isForceStr="no";

            if(isForce){
                // Of the three buttons, the second is GONE and the third INVISIBLE, so only the
                // first is shown. Turning off auto close keeps the dialog from closing on its own.
                int[] butVisible= new int[3];
                butVisible[0]=View.VISIBLE;
                butVisible[1]=View.GONE;
                butVisible[2]=View.INVISIBLE;
                param.setButtonVisible(butVisible);
                isForceStr="yes";
                param.setAutoClose(false);
            }

            // confirm reads the APK URL as param[0] and the force flag as param[1], matching the
            // order of the last two arguments here.
            updateFragment=confirmBuilder.showNormalConfirmWithTitle(this,info+"<br/>"+updateData.getDescription(),title,ResourcesUtils.getString(R.string.SettingActivity_T4),ResourcesUtils.getString(R.string.SettingActivity_T5), callBackType,updateData.getApkUrl(),isForceStr);
        }

    }

    @Override
    public void confirm(boolean flag, int callbackType, String[] param) {
        if(flag)
        {
            UpdateUtils updateUtils= new UpdateUtils();
            updateUtils.download(param[0]);

            // For a forced update, the sure button is relabelled and disabled, which stops further
            // presses while the download runs. The null check covers the case where no dialog was
            // ever saved.
            if("yes".equals(param[1])){

                if(updateFragment!=null) {

                    updateFragment.sureBtn.setText(R.string.popup_T3);
                    updateFragment.sureBtn.setEnabled(false);
                }
            }

        }
    }
}
