/*
 * Gives every support-fragment screen the shared activity plumbing. On create it registers with
 * the EventBus, adds itself to UedApp's activity list and starts a BackgroundServiceMonitor;
 * onDestroy undoes all three and drops any ProgressHUD. Events arrive through onEvent, are
 * filtered by interestEventList, and go to httpEventHandler, errorEventHandler or
 * appExceptionHandler, which subclasses override. The top bar helpers place views into the layout
 * with id top_bar_layout through setBarView, which replaces whatever held the same id.
 */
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
		// Paired with activityStop in onStop, so analytics see each span during which the screen
		// is started.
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
		// Leaving the list lets getCurrentActivity fall back to the screen below.
		UedApp.getInstance().removeActivity(this);
		ProgressHUD.destroyIfNeed(this);
		EventBus.getDefault().unregister(this);
		stopMonitorService();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Reuses the title view already in the bar. If the bar is missing or has none, one is
		// inflated and centred.
		View titleView = getTopBarLayout() == null ? null : getTopBarLayout().findViewById(R.id.top_bar_title_view);
		if (titleView == null) {
			titleView = getLayoutInflater().inflate(R.layout.top_bar_title, null);
			setBarView(R.id.top_bar_title_view, titleView, RelativeLayout.CENTER_IN_PARENT);
		}
		// A view under the title id that is not a TextView is left unchanged.
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	/** Null on screens without a top bar; the helpers then do nothing. */
	public RelativeLayout getTopBarLayout() {
		return (RelativeLayout) findViewById(R.id.top_bar_layout);
	}

	/** Puts view in the top bar slot with that id, replacing the old one. */
	private void setBarView(int id, View view, int... rules) {
		RelativeLayout topBarLayout = getTopBarLayout();
		// Screens without a top bar skip silently.
		if (topBarLayout == null) {
			return;
		}
		View old = topBarLayout.findViewById(id);
		if (old != null) {
			topBarLayout.removeView(old);
		}
		view.setId(id);
		ViewGroup.LayoutParams origin = view.getLayoutParams();
		// Existing layout params are converted to RelativeLayout ones so their size survives; a
		// view without params wraps its content.
		RelativeLayout.LayoutParams params = origin == null ? new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(origin);
		// Each rule is an anchorless RelativeLayout verb, e.g. CENTER_IN_PARENT for the title.
		for (int rule : rules) {
			params.addRule(rule);
		}
		topBarLayout.addView(view, params);
	}

	protected View.OnClickListener backPressedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/** The wrapper (back button + hidden text) becomes the left view; both go back. */
	public void useBackButtonAsLeftView() {
		LinearLayout left = (LinearLayout) getLayoutInflater().inflate(R.layout.top_bar_left, getTopBarLayout(), false);
		topBarLeftButton = (ImageButton) left.findViewById(R.id.top_bar_left_view);
		topBarLeftTextView = (TextView) left.findViewById(R.id.top_bar_left_text);
		topBarLeftTextView.setVisibility(View.GONE);
		topBarLeftButton.setImageResource(R.drawable.top_bar_back_indicator);
		topBarLeftButton.setOnClickListener(backPressedListener);
		topBarLeftTextView.setOnClickListener(backPressedListener);
		// The wrapper takes the id top_bar_left_view, so calling this again replaces the earlier
		// wrapper.
		setBarView(R.id.top_bar_left_view, left, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void useHomeButtonAsRightView() {
		ImageButton rightBtn = (ImageButton) getLayoutInflater().inflate(R.layout.top_bar_right, getTopBarLayout(), false);
		rightBtn.setImageResource(R.drawable.home);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseFragmentActivity.this, HomeActivity_.class);
				// CLEAR_TOP finishes the screens above an existing home activity in the task and
				// returns to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		setBarView(R.id.top_bar_right_view, rightBtn, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private boolean interested(int cmdID, boolean anyError) {
		// A null list accepts everything. With a list, error events carrying cmdID -1 still pass
		// because anyError is set, but http events never get that pass. E.g. with list
		// {CMD_BET_LOG}, an http event of another command is dropped, while an error with cmdID -1
		// is handled.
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
		// Each branch casts only after its type string matched. An unknown type or an
		// uninteresting cmdID is dropped.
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
		// By default the event's message is shown in the HUD; overrides call super to keep it.
		ProgressHUD.showError(this, event.getErrMsg(), false);
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		// Toasts the exception, then removes any HUD left from the request.
		event.exp.makeToast(this);
		ProgressHUD.destroyIfNeed(this);
	}

	/** Answer of a ConfirmBuilder dialog shown with this activity as callback. */
	@Override
	public void confirm(boolean isConfirm, int callbackType, String[] param) {}
}
