/*
 * Shows five preference pages in a ViewPager kept in step with five radio buttons. afterViews()
 * builds one InfoItemFragment per radio id, sets the adapter and listeners, and checks the first
 * button. Checking a button moves the pager, and swiping the pager checks the matching button;
 * pageSelected records the current page so that each side reacting to the other does not move the
 * pager again.
 */
package com.cylelio.android.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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

@EActivity(resName = "activity_preferential")
public class PreferentialActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	@ViewById(resName = "preferential_menu_type")
	RadioGroup radioGroup;
	@ViewById(resName = "preferential_pager")
	ViewPager viewPager;

	/**
	 * Radio ids in page order; index i here is page i of the pager.
	 */
	private int[] radioBtnIdsArr = new int[] { R.id.preferential_type_1,
			R.id.preferential_type_2, R.id.preferential_type_3,
			R.id.preferential_type_4, R.id.preferential_type_5 };
	List<InfoItemFragment> fragmentList;
	/**
	 * -1 before anything is selected, so the first check in afterViews() always moves the pager.
	 */
	private int pageSelected = -1;

	@AfterViews
	void afterViews() {
		setTitle(R.string.preferential_title);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		initFragmentList();
		MyFragmentPageAdapter fpa = new MyFragmentPageAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fpa);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(radioBtnIdsArr[0]);
		viewPager.setOnPageChangeListener(this);
	}

	private void initFragmentList() {
		fragmentList = new ArrayList<InfoItemFragment>();
		for (int i = 0; i < radioBtnIdsArr.length; i++) {
			InfoItemFragment fragment = InfoItemFragment.newInstance();

			fragmentList.add(fragment);
		}
	}

	/**
	 * Builds the list on demand if it does not exist yet; type is a page index from 0 to 4.
	 */
	private InfoItemFragment getInfoItemFragment(int type) {
		if (fragmentList == null) {
			initFragmentList();
		}
		return fragmentList.get(type);
	}

	/**
	 * RadioGroup的监听方法 切换选项时，切换ViewPager的分页面
	 */

	@Override
	public void onCheckedChanged(RadioGroup radioG, int id) {
		// Finds the checked id in radioBtnIdsArr to get the page index.
		int radioSelected = Arrays.binarySearch(radioBtnIdsArr, id);

		if (radioSelected != pageSelected) {
			viewPager.setCurrentItem(radioSelected);
			pageSelected = radioSelected;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * ViewPager的监听方法 滑动分页面时，切换radioGroup的选项
	 */
	@Override
	public void onPageSelected(int position) {
		// Updated before checking the button, so the resulting onCheckedChanged() sees the same
		// index and leaves the pager alone.
		pageSelected = position;
		((RadioButton) findViewById(radioBtnIdsArr[position])).setChecked(true);
	}

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the same list built by initFragmentList(), so the page count equals the number of
		 * radio ids.
		 */
		List<InfoItemFragment> fragmentList = null;

		public MyFragmentPageAdapter(FragmentManager fm,
				List<InfoItemFragment> list) {
			super(fm);
			this.fragmentList = list;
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
}
