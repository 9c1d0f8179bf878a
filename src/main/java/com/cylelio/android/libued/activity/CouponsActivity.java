/*
 * Shows three coupon pages in a ViewPager under a RadioGroup header, keeps the two in step in both
 * directions, and can forward to the transfer tab of ContentActivity. Checking a radio button
 * moves the pager, and selecting a page checks its button; nowIndex stops each change from
 * bouncing back. The starting page comes from the TASK_TYPE extra.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.fragment.CouponsAboutFragment;
import com.cylelio.android.libued.fragment.CouponsOfMineFragment;
import com.cylelio.android.libued.fragment.CouponsRobFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 优惠页面Activity
 * */
@EActivity(resName = "activity_coupons")
public class CouponsActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @ViewById(resName = "coupons_menu_type")
    RadioGroup radioGroup;
    @ViewById(resName = "coupons_content")
    ViewPager viewPager;

    /**设置显示第几个界面*/
    @Extra("TASK_TYPE")
    int taskType;

    private int[] radioBtnIdsArr;
    private List<BaseFragmenet> fragmentList=null;
    /**
     * Index of the page and button currently in step, or -1 before the first selection.
     */
    int nowIndex=-1;

    @AfterViews
    void afterViews() {
        /**设置ActionBar信息*/
        setTitle(R.string.coupons_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        /**获取组件资源信息*/
        initTitleRadioGroup();
        initFragmentList();


        /**初始化ViewPager的Adapter*/
        CouponsFragmentPageAdapter adapter=new CouponsFragmentPageAdapter(getSupportFragmentManager(),fragmentList);

        // The adapter must be set before the radio check at the end of afterViews, because that
        // check moves the pager through onCheckedChanged.
        viewPager.setAdapter(adapter);

        /**RadioGroup和ViewPager的回调函数设置*/
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);

        // TASK_LOOK_COUPONS opens page 1, the user's own coupons; any other value opens page 0.
        if(taskType==BaseModifyActivity.TASK_LOOK_COUPONS) {
            radioGroup.check(radioBtnIdsArr[1]);
        }else {
            radioGroup.check(radioBtnIdsArr[0]);
        }
    }

    /**跳转到转账页面*/
    void gotoTrans(){
        // Opens ContentActivity on tab 1 (transfer), which asks for a login if the user has none.
        Intent intent = new Intent(this, ContentActivity_.class);
        // ContentActivity reads type_choose to choose the tab it opens.
        intent.putExtra("type_choose", 1);
        intent.putExtra("type_choose_param", 2);

        startActivity(intent);
    }

    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        // The superclass handles the confirmation first; only a confirmed GOTO_TRANS callback
        // leads on to the transfer screen.
        super.confirm(isConfirm, callbackType, param);
        /**如果用户点击立即转账按钮，执行跳转*/
        if(isConfirm&&callbackType==CouponsOfMineFragment.GOTO_TRANS)
            gotoTrans();
    }

    /**初始化FragmentList*/
    private void initFragmentList()
    {
        CouponsRobFragment rob=new CouponsRobFragment();
        CouponsOfMineFragment my=new CouponsOfMineFragment();
        CouponsAboutFragment about=new CouponsAboutFragment();

        // List order is page order and must match radioBtnIdsArr: rob, mine, then about.
        fragmentList=new ArrayList<BaseFragmenet>();
        fragmentList.add(rob);
        fragmentList.add(my);
        fragmentList.add(about);
    }

    /**初始化RadioGroup信息*/
    private void initTitleRadioGroup()
    {
        radioBtnIdsArr=new int[3];
        radioBtnIdsArr[0]=R.id.coupons_type_1;
        radioBtnIdsArr[1]=R.id.coupons_type_2;
        radioBtnIdsArr[2]=R.id.coupons_type_3;
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**当RadioButton被选中时*/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Arrays.binarySearch assumes radioBtnIdsArr is in ascending order; an id that is not in
        // it gives a negative index.
        int radioSelected= Arrays.binarySearch(radioBtnIdsArr,checkedId);

        // Skipping the current index ends the loop when onPageSelected checks the button for a
        // page that is already shown.
        if(radioSelected!=nowIndex)
        {
            viewPager.setCurrentItem(radioSelected);
            nowIndex=radioSelected;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * nowIndex is updated before the button is checked, so the onCheckedChanged call that follows
     * sees no change and doesn't call setCurrentItem again.
     */
    @Override
    public void onPageSelected(int position) {
        /**设置被选中的RadioButton*/
        nowIndex=position;
        ((RadioButton)findViewById(radioBtnIdsArr[position])).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**自定义优惠的FragmentPagerAdapter*/
    public class CouponsFragmentPageAdapter extends FragmentPagerAdapter
    {
        /**
         * The same fragment instances the activity built; getItem hands them out rather than
         * creating new ones.
         */
        List<BaseFragmenet> fragmentList=null;

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public CouponsFragmentPageAdapter(FragmentManager fm,List<BaseFragmenet> fragmentList) {
            super(fm);
            this.fragmentList=fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
