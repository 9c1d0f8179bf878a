/*
 * Hosts two fragment pages in a ViewPager, with a two-button RadioGroup acting as tabs. Checking a
 * radio button moves the pager, and selecting a page checks the matching button. radioSelected and
 * pageSelected keep the last index from each side, so the two listeners don't bounce a change back
 * and forth. The pages can also switch the pager through gotoView.
 */
package com.cylelio.android.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.appinterface.GotoOtherView;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.view.bankCardMgr.AddBankCardView_;
import com.cylelio.android.libued.view.bankCardMgr.BankCardMgrView_;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName="activity_add_mgr_bank_card")
public class AddMgrBankCardActivity extends BaseFragmentActivity 
	implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener , GotoOtherView{
	
	/**
	 * Radio button ids in page order; the position of an id here is the page index.
	 */
	private int[] radioBtnIdsArr = new int[]{R.id.radio_btn_1, R.id.radio_btn_2};
	
	@ViewById(resName="radio_group") RadioGroup radioGroup;
	@ViewById(resName="viewpager") ViewPager viewPager;
	
	private int radioSelected;//当前正在显示页面Id
	private int pageSelected;
	
	@AfterViews
	void afterViews(){
		setTitle(R.string.AddMgrBankCardActivity_T1);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		
		views = new BaseFragmenet[]{new AddBankCardView_(), new BankCardMgrView_()};
		
		radioGroup.setOnCheckedChangeListener(this);
		
		// Both indices start at 0 before the first button is checked. If that check fires
		// onCheckedChanged, the indices already match and the pager is not moved.
		radioSelected = 0;
		pageSelected = 0;
		((RadioButton)findViewById(radioBtnIdsArr[0])).setChecked(true);
		viewPager.setAdapter(new CFragmentAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
	}
	
	public class CFragmentAdapter extends FragmentPagerAdapter{
		public CFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public Fragment getItem(int position) {
			return views[position];
		}
	}
	
	/**
	 * Page fragments, created in afterViews and nulled in onDestroy; the adapter and getFragment
	 * index into this array, so they work only between those two calls.
	 */
	BaseFragmenet[] views;
	public BaseFragmenet getFragment(int idx){
		return views[idx];
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		views = null;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Arrays.binarySearch finds the id's index only if radioBtnIdsArr is in ascending order;
		// an id missing from the array gives a negative result.
		radioSelected  = Arrays.binarySearch(radioBtnIdsArr, checkedId);
		// Example: after a swipe to page 1, onPageSelected sets pageSelected to 1 and checks the
		// second button; this handler then computes 1, sees a match and skips setCurrentItem.
		if (radioSelected != pageSelected){
			viewPager.setCurrentItem(radioSelected);
		}
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {}

	@Override
	public void errorEventHandler(ErrorEvent event) {}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int idx) {
		pageSelected = idx;
		((RadioButton)findViewById(radioBtnIdsArr[pageSelected])).setChecked(true);
	}

	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * Changing the page here also triggers onPageSelected, which checks the matching radio button.
	 */
	@Override
	public void gotoView(int idx) {
		viewPager.setCurrentItem(idx);
	}
}
