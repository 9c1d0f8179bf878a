/*
 * Shows a payment-method introduction image picked by the intent's "type" extra and closes when
 * the close image is tapped.
 */
package com.cylelio.android.libued.activity;

import android.widget.ImageView;

import com.cylelio.android.libued.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_pay_introduce")
public class PayIntroduceActivity extends BaseActivity{

    @AfterViews
    void afterViews(){
        // "ALIPAY" and "CMBC" each select their own image, and any other value falls through to
        // the third image.
        String types = getIntent().getStringExtra("type");
        ImageView  Imgview = ((ImageView)findViewById(R.id.img_introduce_bg));
        if(types.equals("ALIPAY")){
            Imgview.setImageResource(R.drawable.alipay);
        }else if(types.equals("CMBC")){
            Imgview.setImageResource(R.drawable.zhaoshang);
        }else{
            Imgview.setImageResource(R.drawable.gongshang);
        }

    }

    @Click(resName = "imgClose")
    void CloseWindows(){
        // Closing goes through the normal back handling, so it behaves like the back key.
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
