/*
 * Shows blog categories as a horizontal strip of seven radio buttons above a ViewPager with one
 * InfoItemFragment per button, and keeps the two in step. Checking a radio moves the pager to that
 * index. Swiping the pager checks the matching radio. nowIndex records the current index, so the
 * callback that each side triggers on the other sees no change and stops there. Touches on the
 * strip show or hide the edge arrows depending on the scroll position.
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
import com.cylelio.android.libued.fragment.InfoItemFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_blog")
public class BlogActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener , ViewPager.OnPageChangeListener{

    private static final String TAG = BlogActivity.class.getName();
    @ViewById(resName = "blog_menu_type")
    RadioGroup radioGroup;

    @ViewById(resName = "blog_content")
    ViewPager viewPager;
    /**
     * Position i in this array is page i in the pager, so the order must match the adapter's
     * fragment order.
     */
    private int[] radioBtnIdsArr;

    private  List<InfoItemFragment> fragmentList =null;

    @AfterViews
    void afterViews() {
        setTitle(R.string.blog_title);

        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // initTitleRadioGroup has to run before initFragmentList, which sizes the page list from
        // radioBtnIdsArr.length.
        initTitle();

        initTitleRadioGroup();

        initFragmentList();
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking the first button fires onCheckedChanged, which moves nowIndex from -1 to 0 and
        // shows page 0.
        radioGroup.check(radioBtnIdsArr[0]);
        viewPager.setOnPageChangeListener(this);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<InfoItemFragment>();
        for (int i=0;i<radioBtnIdsArr.length;i++){
            InfoItemFragment frg=new InfoItemFragment();
            fragmentList.add(frg);
        }
    }

    /**
     * Builds the list on first use if it is still null, then returns the fragment at index.
     */
    private InfoItemFragment getInfoItemFragment(int index){
        if(fragmentList==null)initFragmentList();
        InfoItemFragment frg= fragmentList.get(index);
        return frg;
    }

    private void initTitleRadioGroup() {
        radioBtnIdsArr=new int[7];
        radioBtnIdsArr[0]=R.id.blog_type_1;
        radioBtnIdsArr[1]=R.id.blog_type_2;
        radioBtnIdsArr[2]=R.id.blog_type_3;
        radioBtnIdsArr[3]=R.id.blog_type_4;
        radioBtnIdsArr[4]=R.id.blog_type_5;
        radioBtnIdsArr[5]=R.id.blog_type_6;
        radioBtnIdsArr[6]=R.id.blog_type_7;
        radioGroup.setOnCheckedChangeListener(this);
    }

    @ViewById(resName = "scroll_bar")
    HorizontalScrollView scrollBar;

    @ViewById(resName = "blog_arrow_left")
    ImageView blogArrowLeft;
    @ViewById(resName = "blog_arrow_right")
    ImageView blogArrowRight;

    private void initTitle() {
        // Starts the strip scrolling with a velocity of 1000.
        scrollBar.fling(1000);
        scrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measures the strip content width; within 6 px of the start the left arrow hides,
                // within 6 px of the end the right arrow hides. For example, with content 1200
                // wide and a view 400 wide, scrollX 797 gives 1197 > 1194, so the right arrow
                // hides.
                int radioWidth = scrollBar.getChildAt(0).getWidth();
                if (scrollBar.getScrollX() < 6) {
                    blogArrowLeft.setVisibility(View.GONE);
                } else if (scrollBar.getScrollX() + scrollBar.getWidth() > radioWidth - 6) {
                    blogArrowRight.setVisibility(View.GONE);
                } else {
                    blogArrowRight.setVisibility(View.VISIBLE);
                    blogArrowLeft.setVisibility(View.VISIBLE);
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });
    }

    int nowIndex=-1;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Arrays.binarySearch(radioBtnIdsArr,checkedId);
        int radioSelected=Arrays.binarySearch(radioBtnIdsArr, checkedId);
        // Skipping an unchanged index stops the loop with onPageSelected, which checks the radio
        // for the page it just showed.
        if(radioSelected!=nowIndex) {
            viewPager.setCurrentItem(radioSelected);
            nowIndex=radioSelected;
        }

    }

    /**
     * Serves the activity's prebuilt fragment list in order; the page count is the list size.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        List<InfoItemFragment> fragmentList=null;
        public MyFragmentPageAdapter(FragmentManager fm,List<InfoItemFragment> fragmentList) {
            super(fm);
            this.fragmentList=fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // nowIndex is updated before the radio is checked, so the resulting onCheckedChanged sees
        // an equal index and does not call setCurrentItem again.
        nowIndex=position;
        ((RadioButton)findViewById(radioBtnIdsArr[position])).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
