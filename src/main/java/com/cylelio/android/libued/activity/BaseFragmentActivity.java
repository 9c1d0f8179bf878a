package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.appinterface.IHttpHandler;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.popup.BackgroundServiceMonitor;
import com.cylelio.android.libued.view.ProgressHUD;

import de.greenrobot.event.EventBus;

/**
 * BaseActivity's API (top bar, HUD, event filtering, popup monitor) on support-v4's
 * FragmentActivity, for screens that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity implements IHttpHandler,
	BackgroundServiceMonitor.IMonitorService, ConfirmFragment.IConfirmDialog {

	/** When null, every event reaches the handlers; otherwise only the listed cmdIDs (and -1 errors). */
	protected int[] interestEventList;

	protected ImageButton topBarLeftButton;
	protected TextView topBarLeftTextView;

	protected BackgroundServiceMonitor bsm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		UedApp.getInstance().setCurrentActivity(this);
		bsm = new BackgroundServiceMonitor(this);
		bsm.start();
	}

	@Override
	public void startMonitorService() {
		bsm.start();
	}

	@Override
	public void stopMonitorService() {
		bsm.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UedApp.getInstance().removeActivity(this);
		dismiss();
		EventBus.getDefault().unregister(this);
		stopMonitorService();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		View titleView = getTopBarTitleView();
		if (titleView == null) {
			titleView = getLayoutInflater().inflate(R.layout.top_bar_title, null);
			setTopBarTitleView(titleView);
		}
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	public void setLeftViewText(int textId) {
		if (getTopBarLeftView() instanceof TextView) {
			((TextView) getTopBarLeftView()).setText(textId);
		}
	}

	public void setLeftViewBackground(int resid) {
		if (getTopBarLeftView() != null) {
			getTopBarLeftView().setBackgroundResource(resid);
		}
	}

	public void setLeftViewListener(View.OnClickListener listener) {
		if (getTopBarLeftView() != null) {
			getTopBarLeftView().setOnClickListener(listener);
		}
	}

	public void setRightViewText(int textId) {
		if (getTopBarRightView() instanceof TextView) {
			((TextView) getTopBarRightView()).setText(textId);
		}
	}

	public void setRightViewBackground(int resid) {
		if (getTopBarRightView() != null) {
			getTopBarRightView().setBackgroundResource(resid);
		}
	}

	public void setRightViewListener(View.OnClickListener listener) {
		if (getTopBarRightView() != null) {
			getTopBarRightView().setOnClickListener(listener);
		}
	}

	/** Null on screens without a top bar; the helpers then do nothing. */
	public RelativeLayout getTopBarLayout() {
		return (RelativeLayout) findViewById(R.id.top_bar_layout);
	}

	private View getBarView(int id) {
		RelativeLayout topBarLayout = getTopBarLayout();
		return topBarLayout == null ? null : topBarLayout.findViewById(id);
	}

	/** Puts view in the top bar slot with that id, replacing the old one; null only removes it. */
	private void setBarView(int id, View view, int... rules) {
		RelativeLayout topBarLayout = getTopBarLayout();
		View old = getBarView(id);
		if (topBarLayout == null || view == old) {
			return;
		}
		if (old != null) {
			topBarLayout.removeView(old);
		}
		if (view != null) {
			view.setId(id);
			ViewGroup.LayoutParams origin = view.getLayoutParams();
			RelativeLayout.LayoutParams params = origin == null ? new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(origin);
			for (int rule : rules) {
				params.addRule(rule);
			}
			topBarLayout.addView(view, params);
		}
	}

	public View getTopBarTitleView() {
		return getBarView(R.id.top_bar_title_view);
	}

	public void setTopBarTitleView(int resId) {
		setTopBarTitleView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}

	public void setTopBarTitleView(View title) {
		setBarView(R.id.top_bar_title_view, title, RelativeLayout.CENTER_IN_PARENT);
	}

	public View getTopBarLeftView() {
		return getBarView(R.id.top_bar_left_view);
	}

	public void setTopBarLeftView(int resId) {
		setTopBarLeftView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}

	public void setTopBarLeftView(View left) {
		setBarView(R.id.top_bar_left_view, left, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public View getTopBarRightView() {
		return getBarView(R.id.top_bar_right_view);
	}

	public void setTopBarRightView(int resId) {
		setTopBarRightView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}

	public void setTopBarRightView(View right) {
		setBarView(R.id.top_bar_right_view, right, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	protected View.OnClickListener backPressedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	public void useBackButtonAsLeftView() {
		useButtonAsLeftView(R.drawable.top_bar_back_indicator, backPressedListener);
	}

	public void useBackButtonAsLeftView(View.OnClickListener listener) {
		useButtonAsLeftView(R.drawable.top_bar_back_indicator, listener);
	}

	public void useHomeButtonAsRightView() {
		useButtonAsRightView(R.drawable.home, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseFragmentActivity.this, HomeActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/** The wrapper (button + hidden text) becomes the left view; both get the listener. */
	public void useButtonAsLeftView(int backId, View.OnClickListener listener) {
		LinearLayout left = (LinearLayout) getLayoutInflater().inflate(R.layout.top_bar_left, getTopBarLayout(), false);
		topBarLeftButton = (ImageButton) left.findViewById(R.id.top_bar_left_view);
		topBarLeftTextView = (TextView) left.findViewById(R.id.top_bar_left_text);
		topBarLeftTextView.setVisibility(View.GONE);
		topBarLeftButton.setImageResource(backId);
		topBarLeftButton.setOnClickListener(listener);
		topBarLeftTextView.setOnClickListener(listener);
		setTopBarLeftView(left);
	}

	public void useButtonAsRightView(int backId, View.OnClickListener listener) {
		ImageButton rightBtn = (ImageButton) getLayoutInflater().inflate(R.layout.top_bar_right, getTopBarLayout(), false);
		rightBtn.setImageResource(backId);
		rightBtn.setOnClickListener(listener);
		setTopBarRightView(rightBtn);
	}

	public void showStatus(String msg, boolean isCancel) {
		ProgressHUD.showStatus(this, msg, isCancel);
	}

	public void showError(String msg, boolean isCancel) {
		ProgressHUD.showError(this, msg, isCancel);
	}

	public void showSuccess(String msg, boolean isCancel) {
		ProgressHUD.showSuccess(this, msg, isCancel);
	}

	public void dismiss() {
		ProgressHUD.destroyIfNeed(this);
	}

	private boolean interested(int cmdID, boolean anyError) {
		if (interestEventList == null || anyError && cmdID == -1) {
			return true;
		}
		for (int i : interestEventList) {
			if (i == cmdID) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(BaseEvent event) {
		if ("http_event".equals(event.getType()) && interested(((HttpEvent) event).cmdID, false)) {
			httpEventHandler(((HttpEvent) event).cmdID, ((HttpEvent) event).getData());
		} else if ("error_event".equals(event.getType()) && interested(((ErrorEvent) event).cmdID, true)) {
			errorEventHandler((ErrorEvent) event);
		} else if ("app_exception_event".equals(event.getType()) && interested(((AppExceptionEvent) event).cmdID, true)) {
			appExceptionHandler((AppExceptionEvent) event);
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		showError(event.getErrMsg(), false);
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		event.exp.makeToast(this);
		dismiss();
	}

	/** Answer of a ConfirmBuilder dialog shown with this activity as callback. */
	@Override
	public void confirm(boolean isConfirm, int callbackType, String[] param) {}
}
