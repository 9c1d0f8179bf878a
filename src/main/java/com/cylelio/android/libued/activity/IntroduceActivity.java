/*
 * Runs a four-page image introduction with one page indicator per image, auto-advance and a button
 * that leaves for HomeActivity_. afterViews calls setPicBanner, which builds the image views,
 * installs the adapter and page listener, puts FixedSpeedScroller into the pager and builds the
 * indicators. The page listener swaps the title and subtitle text and shows the extra views and
 * the button only on the last page. onTouch, MyRunnable and FixedSpeedScroller share userTouch and
 * the handler: a touch cancels or reschedules the advance, and the flag picks the scroll duration.
 */
package com.cylelio.android.libued.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName="activity_introduce")
public class IntroduceActivity extends BaseActivity implements View.OnTouchListener{

	/**
	 * Milliseconds, as passed to postDelayed: 3000 * 1000 = 3,000,000 ms, or 50 minutes between
	 * automatic advances.
	 */
	final int DELAY = 3000 * 1000;

	/**
	 * Scroll duration in ms that FixedSpeedScroller uses when userTouch is false. setPicBanner
	 * applies it in place of the scroller's default of 600.
	 */
	final int SCROLL_SPEED = 400;
	/**
	 * The length of this array sets the page count, the indicator count and the modulus MyRunnable
	 * uses to wrap curPage.
	 */
	private int[] picArr = {R.drawable.y1004,R.drawable.y1001,R.drawable.y1002,R.drawable.y1003};
	/**
	 * Same length as picArr. setBanner must fill it before setPicBanner hands it to the adapter,
	 * because Arrays.asList wraps this array rather than copying it.
	 */
	private ImageView[] picViewArr = new ImageView[picArr.length];
	/**
	 * setCursor rebuilds this list. Entry i is enabled only while page i is shown.
	 */
	private ArrayList<View> cursorArr;
	private Handler handler;
	private MyRunnable runnable;
	/**
	 * onTouch sets this and MyRunnable clears it. FixedSpeedScroller reads it to choose between
	 * the pager's requested duration and mDuration.
	 */
	private boolean userTouch = false;
	/**
	 * After each selection lastPage equals curPage, so onPageSelected can disable the previously
	 * enabled indicator before enabling the new one.
	 */
	int curPage;// 当前显示哪一张
	int lastPage;// 上一次显示的是哪一张

	@ViewById(resName="picViewPager")
	ViewPager picViewPager;

	@ViewById(resName="btn_gotoIntroduce")
	ImageView btn_gotoIntroduce;

	@ViewById(resName="home_cursor_container")
	LinearLayout cursorContainer;

	@ViewById(resName="txt_bank")
	TextView txt_bank;

	/**
	 * Template whose layout params every generated indicator copies. It is cached on the first
	 * setCursor call.
	 */
	RelativeLayout lastCursorView;

	PicPagerAdapter picAdapter;

	@AfterViews
	void afterViews(){
		init();
		setPicBanner();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending advance. Nothing here reposts it; the next ACTION_UP in onTouch
		// schedules it again.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	private void init() {

	}

	/**
	 * Order matters here. setBanner fills picViewArr before the adapter wraps it, curPage is reset
	 * before setCursor enables indicator curPage, and the handler and runnable are created last,
	 * yet onTouch and onPause use them.
	 */
	void setPicBanner() {
		setBanner();

		curPage = 0;
		lastPage = curPage;

		picAdapter = new PicPagerAdapter(Arrays.asList(picViewArr));
		picViewPager.setAdapter(picAdapter);
		picViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (cursorArr.size() > position) {
					cursorArr.get(lastPage).setEnabled(false);
					cursorArr.get(position).setEnabled(true);
					curPage = position;
					lastPage = curPage;
					// Every branch sets the title and subtitle. Only page 3 shows txt1 to txt4,
					// txt_bank and the continue button, so swiping from page 3 back to 2 hides
					// them again.
					if (position == 3) {
						TextView title = (TextView) findViewById(R.id.txt_title);
						title.setText("新版UED，震撼上线");
						TextView fuTitle = (TextView) findViewById(R.id.txt_fuTitle);
						fuTitle.setText("内置手机体育多种游戏");
						showtxt();
						txt_bank.setVisibility(View.VISIBLE);
						btn_gotoIntroduce.setVisibility(View.VISIBLE);
					} else if (position == 2) {
						TextView title = (TextView) findViewById(R.id.txt_title);
						title.setText("填写附言,即刻到账");
						TextView fuTitle = (TextView) findViewById(R.id.txt_fuTitle);
						fuTitle.setText("附言只是6位数字哦");
						hidetxt();
						txt_bank.setVisibility(View.GONE);
						btn_gotoIntroduce.setVisibility(View.GONE);
					} else if (position == 1) {
						TextView title = (TextView) findViewById(R.id.txt_title);
						title.setText("支持多种语言");
						TextView fuTitle = (TextView) findViewById(R.id.txt_fuTitle);
						fuTitle.setText("多种语言,随心切换");
						hidetxt();
						txt_bank.setVisibility(View.GONE);
						btn_gotoIntroduce.setVisibility(View.GONE);
					} else if (position == 0) {
						TextView title = (TextView) findViewById(R.id.txt_title);
						title.setText("安卓APP版体育上线");
						TextView fuTitle = (TextView) findViewById(R.id.txt_fuTitle);
						fuTitle.setText("比网页版流畅300%");
						hidetxt();
						txt_bank.setVisibility(View.GONE);
						btn_gotoIntroduce.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		try {
			// Replaces ViewPager's private mScroller field through reflection so page changes go
			// through FixedSpeedScroller. If the lookup or set throws, the trace is printed and
			// the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					picViewPager.getContext(), new AccelerateInterpolator());
			field.set(picViewPager, scroller);
			scroller.setmDuration(SCROLL_SPEED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		picViewPager.setOnTouchListener(this);
		setCursor(picViewArr.length);

		// The runnable is not posted here. The first automatic advance is scheduled only by an
		// ACTION_UP in onTouch.
		handler = new Handler();
		runnable = new MyRunnable();
	}

	void showtxt() {
		findViewById(R.id.txt1).setVisibility(View.VISIBLE);
		findViewById(R.id.txt2).setVisibility(View.VISIBLE);
		findViewById(R.id.txt3).setVisibility(View.VISIBLE);
		findViewById(R.id.txt4).setVisibility(View.VISIBLE);
	}

	void hidetxt() {
		findViewById(R.id.txt1).setVisibility(View.GONE);
		findViewById(R.id.txt2).setVisibility(View.GONE);
		findViewById(R.id.txt3).setVisibility(View.GONE);
		findViewById(R.id.txt4).setVisibility(View.GONE);
	}

	void setBanner() {
		for (int i = 0; i < picArr.length; i++) {
			// 设置引导页图片
			ImageView pic = new ImageView(this);
			pic.setImageResource(picArr[i]);
			// Each image fills its page and is stretched by FIT_XY.
			pic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pic.setScaleType(ImageView.ScaleType.FIT_XY);
			picViewArr[i] = pic;
		}
	}

	void setCursor(int length) {
		if (cursorArr != null) {
			cursorArr.clear();
		}
		cursorArr = new ArrayList<View>();
		// The lookup must happen before removeAllViews below, since the template is no longer
		// inside the container afterwards.
		if (lastCursorView == null) {
			lastCursorView = (RelativeLayout) cursorContainer
					.findViewById(R.id.introduce_first);
		}
		cursorContainer.removeAllViews();

		for (int i = 0; i < length; i++) {
			RelativeLayout tmpView = new RelativeLayout(this);
			tmpView.setLayoutParams(lastCursorView.getLayoutParams());
			tmpView.setBackgroundResource(R.drawable.bg_introduce_list);
			tmpView.setEnabled(false);
			cursorContainer.addView(tmpView);
			cursorArr.add(tmpView);
		}
		// Requires length > curPage, otherwise get throws.
		cursorArr.get(curPage).setEnabled(true);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Set for every event, so the scroll that finishes a drag keeps the pager's own duration.
		userTouch = true;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(runnable);
			break;
		case MotionEvent.ACTION_UP: {
			handler.postDelayed(runnable, DELAY);
			break;
		}

		default:
			break;
		}
		// Returning false leaves the event to the ViewPager, so swiping still works.
		return false;
	}

	@Click(resName = "btn_gotoIntroduce")
	void btn_gotoIntroduce_Click(){
		// Stores the preference, then opens HomeActivity_. Finishing this activity keeps it off
		// the back stack.
		PreferencesUtils.putString("yes","no");
		Intent intent = new Intent(this, HomeActivity_.class);
		this.startActivity(intent);
		finish();
	}

	/**
	 * Uses the ImageViews themselves as page keys. instantiateItem adds the view and returns it,
	 * isViewFromObject compares by identity, and destroyItem removes by position.
	 */
	class PicPagerAdapter extends PagerAdapter {

		List<ImageView> picViewArray;

		public PicPagerAdapter(List<ImageView> picViewArray) {
			this.picViewArray = picViewArray;
		}

		@Override
		public int getCount() {
			return picViewArray.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(picViewArray.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(picViewArray.get(position));
			return picViewArray.get(position);
		}

		public void addAll(List<ImageView> list) {
			// Replaces the list and tells the pager to refresh its pages.
			picViewArray = list;
			this.notifyDataSetChanged();
		}
	}

	class MyRunnable implements Runnable {

		@Override
		public void run() {
			// Clearing the flag makes the programmatic scroll use SCROLL_SPEED. For example, with
			// 4 pages curPage 3 becomes 4 % 4 = 0, wrapping to the first page.
			userTouch = false;
			curPage++;
			curPage = curPage % picViewArr.length;
			picViewPager.setCurrentItem(curPage);
			// Reposts itself, so it repeats until removeCallbacks runs in onTouch or onPause.
			handler.postDelayed(runnable, DELAY);
		}

	}

	class FixedSpeedScroller extends Scroller {

		private int mDuration = 600;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// While userTouch is false the requested duration is ignored and mDuration is used.
			if (userTouch) {
				super.startScroll(startX, startY, dx, dy, duration);
			} else {
				super.startScroll(startX, startY, dx, dy, mDuration);
			}
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}

	}
}
