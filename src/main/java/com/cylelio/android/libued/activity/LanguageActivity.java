/*
 * Lets the user pick one of four languages by tapping rows, then saves the choice and restarts the
 * home screen. A row counts as chosen when it has a second child, the marker added by AddImage.
 * afterViews marks the row for the stored LANGUAGE preference, or for the default locale's string
 * when none is stored. A tap clears the index-1 child of all four rows and marks the tapped one.
 * Saving reads the marked row, stores that locale's string, finishes any existing HomeActivity and
 * starts HomeActivity_.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.ErrMsgConfig;
import com.cylelio.android.libued.constant.WalletConfig;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_language")
public class LanguageActivity extends BaseActivity {

    @AfterViews
    void afterViews(){
        setTitle(R.string.LanguageActivity_T1);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // Compared against Locale.toString forms: "zh_TW", "vi_vn" and "en". Anything else,
        // including "zh_CN" from SIMPLIFIED_CHINESE, marks the JT row.
        String LanguageType = PreferencesUtils.getString("LANGUAGE");
        if (LanguageType == null) {
            LanguageType = Locale.getDefault().toString();
        }
        if (LanguageType != null) {
            if (LanguageType.equals("zh_TW")){
                RelativeLayout mainLayout_FT = (RelativeLayout) findViewById(R.id.RelativeLayout_FT);
                AddImage(mainLayout_FT);
            } else if (LanguageType.equals("vi_vn")){
                RelativeLayout mainLayout_YN = (RelativeLayout) findViewById(R.id.RelativeLayout_YN);
                AddImage(mainLayout_YN);
            } else if (LanguageType.equals("en")){
                RelativeLayout mainLayout_EN = (RelativeLayout) findViewById(R.id.RelativeLayout_EN);
                AddImage(mainLayout_EN);
            } else {
                RelativeLayout mainLayout_JT = (RelativeLayout) findViewById(R.id.RelativeLayout_JT);
                AddImage(mainLayout_JT);
            }
        }
    }

    @Click(resName = "btn_sava_language")
    void gotobtn_sava_language(){
        // Returns 0 when no row is marked. No case matches 0, so nothing is stored, but the home
        // screen is still restarted.
        switch (SelectTextView()) {
            case 1:
                switchLanguage(Locale.SIMPLIFIED_CHINESE);
                break;
            case 2:
                switchLanguage(Locale.TRADITIONAL_CHINESE);
                break;
            case 3:
                // The Locale constructor lowercases the language, so toString gives "vi_vn", the
                // value afterViews checks for.
                Locale locale = new Locale("vi_vn");
                switchLanguage(locale);
                break;
            case 4:
                switchLanguage(Locale.ENGLISH);
                break;
        }
        finish();
        Intent intent = new Intent(this, HomeActivity_.class);
        // NEW_TASK is added because this activity has already been finished above.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Click(resName = "RelativeLayout_FT")
    void gotobtnChina_FT(){
        RelativeLayout mainLayout_FT = (RelativeLayout) findViewById(R.id.RelativeLayout_FT);
        RemoveTextView();
        AddImage(mainLayout_FT);
    }

    @Click(resName = "RelativeLayout_JT")
    void gotobtnChina_JT(){
        RelativeLayout mainLayout_JT = (RelativeLayout) findViewById(R.id.RelativeLayout_JT);
        RemoveTextView();
        AddImage(mainLayout_JT);
    }

    @Click(resName = "RelativeLayout_YN")
    void gotobtnbtnvi_vn(){
        RelativeLayout mainLayout_YN = (RelativeLayout) findViewById(R.id.RelativeLayout_YN);
        RemoveTextView();
        AddImage(mainLayout_YN);
    }

    @Click(resName = "RelativeLayout_EN")
    void gotobtnbtnvi_English(){
        RelativeLayout mainLayout_EN = (RelativeLayout) findViewById(R.id.RelativeLayout_EN);
        RemoveTextView();
        AddImage(mainLayout_EN);
    }

    public void switchLanguage(Locale locale) {
        PreferencesUtils.putString("LANGUAGE",locale.toString());
        // Clears the static inited flags and finishes the running HomeActivity. The HomeActivity_
        // started by the save handler is therefore a new instance.
        WalletConfig.inited = false;
        ErrMsgConfig.inited = false;
        if (HomeActivity.homeActivity != null) {
            HomeActivity.homeActivity.finish();
        }
    }

    void RemoveTextView(){
        RemoveImg((RelativeLayout) findViewById(R.id.RelativeLayout_FT));
        RemoveImg((RelativeLayout) findViewById(R.id.RelativeLayout_JT));
        RemoveImg((RelativeLayout) findViewById(R.id.RelativeLayout_YN));
        RemoveImg((RelativeLayout) findViewById(R.id.RelativeLayout_EN));
    }

    void RemoveImg(RelativeLayout relativeLayout){
        // Index 0 is taken as the row's own content and index 1 as the marker, the same position
        // SelectTextView checks.
        relativeLayout.removeView(relativeLayout.getChildAt(1));
    }

    /**
     * Checks the rows in the order JT, FT, YN, EN, and a later match overwrites an earlier one.
     * Returns 1 to 4 matching the switch in gotobtn_sava_language.
     */
    int SelectTextView() {
        RelativeLayout mainLayout_FT = (RelativeLayout) findViewById(R.id.RelativeLayout_FT);
        RelativeLayout mainLayout_JT = (RelativeLayout) findViewById(R.id.RelativeLayout_JT);
        RelativeLayout mainLayout_YN = (RelativeLayout) findViewById(R.id.RelativeLayout_YN);
        RelativeLayout mainLayout_EN = (RelativeLayout) findViewById(R.id.RelativeLayout_EN);
        int viewtype = 0;
        View view1 = mainLayout_JT.getChildAt(1);
        if (view1 != null) {
            viewtype = 1;
        }

        View view2 = mainLayout_FT.getChildAt(1);
        if (view2 != null) {
            viewtype = 2;
        }
        View view3 = mainLayout_YN.getChildAt(1);
        if (view3 != null) {
            viewtype = 3;
        }
        View view4 = mainLayout_EN.getChildAt(1);
        if (view4 != null) {
            viewtype = 4;
        }
        return viewtype;
    }

    void AddImage(RelativeLayout mainLayout){
        ImageView marker = new ImageView(this);
        marker.setImageResource(R.drawable.choose_coupons);
        marker.setPadding(0, 10, 0, 0);
        // 设置ImageView的宽和高
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the marker at the row's right edge, pushed down 10 px by both padding and margin.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(0, 10, 0, 0);
        mainLayout.addView(marker, lp1);// 添加到视图中
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
