/*
 * Shows four help pages in a ViewPager driven by a row of four radio buttons inside a horizontal
 * scroll bar. Checking a button moves the pager, and swiping the pager checks the matching button.
 * currentIndex, shared by both listeners, stops each change from bouncing back. afterViews must
 * build fragmentArray before initViewPage hands it to the adapter, and must fill radioBtnIdsArr
 * before any check call fires onCheckedChanged.
 */
package com.cylelio.android.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.fragment.HelpCenterFragment;
import com.cylelio.android.libued.fragment.HelpDepositWithDrawalFragment;
import com.cylelio.android.libued.fragment.HelpDownCenterFragment;
import com.cylelio.android.libued.fragment.HelpOpenMobileBankFragment;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_help_center")
public class HelpCenterActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewById(resName = "blog_arrow_left")
    ImageView blogArrowLeft;

    @ViewById(resName = "blog_arrow_right")
    ImageView blogArrowRight;

    @ViewById(resName = "help_menu")
    RadioGroup radioGroup;

    @ViewById(resName = "scroll_bar")
    HorizontalScrollView scrollBar;

    @ViewById(resName = "help_content")
    ViewPager viewPager;

    /**
     * -1 means nothing is selected yet, so the first check always moves the pager.
     */
    int currentIndex = -1;
    private int[] radioBtnIdsArr = null;

    private BaseFragmenet[] fragmentArray = null;


    @AfterViews
    void afterViews() {
        setTitle(R.string.help_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        initTitle();

        initFragmentArray();
        initRadioGroup();
        initViewPage();

    }

    private void initViewPage() {
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentArray);
        viewPager.setAdapter(adapter);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        radioGroup.check(radioBtnIdsArr[0]);
    }

    private void initRadioGroup() {
        radioBtnIdsArr = new int[4];
        //ID列表
        radioBtnIdsArr[0] = R.id.help_menu_1;
        radioBtnIdsArr[1] = R.id.help_menu_2;
        radioBtnIdsArr[2] = R.id.help_menu_3;
        radioBtnIdsArr[3] = R.id.help_menu_4;

        radioGroup.setOnCheckedChangeListener(this);
        // check fires onCheckedChanged right away and sets currentIndex to 0 before the adapter
        // exists. The later check of the same ID in initViewPage then finds the index equal to
        // currentIndex and does not move the pager again.
        radioGroup.check(R.id.help_menu_1);
    }

    private void initTitle() {
        // Near the left edge (scrollX below 6) the left arrow is hidden, near the right end the
        // right arrow is hidden, and elsewhere both show. Returning false lets the scroll view
        // still handle the touch. Example: with content 800 wide, a view 300 wide and scrollX 496,
        // 796 > 794, so the right arrow is hidden.
        scrollBar.fling(1000);
        scrollBar.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int radioWidth = scrollBar.getChildAt(0).getWidth();
                if (scrollBar.getScrollX() < 6) {
                    blogArrowLeft.setVisibility(View.GONE);
                } else if (scrollBar.getScrollX() + scrollBar.getWidth() > radioWidth - 6) {
                    blogArrowRight.setVisibility(View.GONE);
                } else {
                    blogArrowRight.setVisibility(View.VISIBLE);
                    blogArrowLeft.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
    }

    void initFragmentArray() {
        fragmentArray = new BaseFragmenet[4];
        fragmentArray[0] = new HelpDepositWithDrawalFragment();
        fragmentArray[1] = new HelpOpenMobileBankFragment();
        fragmentArray[2] = new HelpDownCenterFragment();
        fragmentArray[3] = new HelpCenterFragment();
    }
    /**
     * Returns the prebuilt fragment instances, so each position always maps to the same fragment
     * object.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter{
        BaseFragmenet[] fragmentArray = null;
        public MyFragmentPageAdapter(FragmentManager fm, BaseFragmenet[] fragmentArray) {
            super(fm);
            this.fragmentArray = fragmentArray;
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArray[position];
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // binarySearch finds the right index only if the four IDs sit in the array in ascending
        // order, and the R.id values decide that order.
        int index = Arrays.binarySearch(radioBtnIdsArr, checkedId);
        // When onPageSelected checks a button, currentIndex already equals the index, so the pager
        // is not told to move again.
        if (index != currentIndex) {
            viewPager.setCurrentItem(index);
            currentIndex = index;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        ((RadioButton)findViewById(radioBtnIdsArr[position])).setChecked(true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
