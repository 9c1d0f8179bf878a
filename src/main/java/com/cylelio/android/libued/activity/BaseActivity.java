/*
 * Base screen for the app's activities: it ties each activity to the global EventBus, the app's
 * activity tracking, analytics and a background service monitor, and it manages a shared top bar.
 * onCreate registers with EventBus and starts the monitor, and onDestroy undoes both. onEvent
 * routes incoming HTTP, error and app-exception events to overridable handlers, filtered by
 * interestEventList. The top-bar helpers look up a RelativeLayout with id top_bar_layout in the
 * current content view and replace its title, left or right view, each found by a fixed id; if
 * that layout is absent, the setters do nothing.
 */
package com.cylelio.android.libued.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.SkinManager;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.appinterface.IHttpHandler;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.popup.BackgroundServiceMonitor;
import com.cylelio.android.libued.view.ProgressHUD;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity implements IHttpHandler ,
	BackgroundServiceMonitor.IMonitorService{

	/**
	 * cmdIDs this activity wants to receive; null means every HTTP, error and app-exception event
	 * is handled.
	 */
	protected int[] interestEventList;
	
	protected ImageButton topBarLeftButton;
	protected TextView topBarLeftTextView;
	
	/**
	 * Started in onCreate and stopped in onDestroy; startMonitorService and stopMonitorService let
	 * it be toggled in between.
	 */
	protected BackgroundServiceMonitor bsm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering makes EventBus deliver events to onEvent; onDestroy undoes it so a destroyed
		// activity receives none.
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
		int backGroundId = SkinManager.getInstance().getBackgroundId();
		// Analytics tracking starts here and stops in onStop, so each visible period is paired.
		EasyTracker.getInstance(this).activityStart(this);
		setSkin(backGroundId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: drop the app's reference to this activity, dismiss any progress HUD,
		// stop event delivery, then stop the monitor.
		clearReferences();
		dismiss();
		Log.d("onDestroy --------------    ", ""+this);
		EventBus.getDefault().unregister(this);
		stopMonitorService();
	}
	
	 private void clearReferences() {   
		 UedApp.getInstance().removeActivity(this);
	 }

	private void setSkin(int backGroundId) {
		
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Besides the window title, the text is mirrored into the top bar. With no title view yet,
		// top_bar_title is inflated and installed; an existing TextView is updated; any other kind
		// of title view is left as is.
		super.setTitle(title);
        View topBarTitleView = getTopBarTitleView();
        if (topBarTitleView == null) {
            TextView titleView = (TextView)getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (titleView != null) {
                titleView.setText(title);
                setTopBarTitleView(titleView);
            }
        } else if (topBarTitleView instanceof TextView) {
            ((TextView)topBarTitleView).setText(title);
        }
	}
	
	@Override
	public void setTitle(int titleId) {
		// Same steps as the CharSequence version, taking a string resource id instead.
		super.setTitle(titleId);
		View topBarTitleView = getTopBarTitleView();
        if (topBarTitleView == null) {
            TextView titleView = (TextView)getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (titleView != null) {
                titleView.setText(titleId);
                setTopBarTitleView(titleView);
            }
        } else if (topBarTitleView instanceof TextView) {
            ((TextView)topBarTitleView).setText(titleId);
        }
	}
	
    public void setLeftViewText(int textId) {
        View leftView = getTopBarLeftView();
        // Only a TextView left view takes text; the view installed by useButtonAsLeftView is a
        // LinearLayout, so this has no effect after that call.
        if (leftView != null && leftView instanceof TextView) {
            ((TextView)leftView).setText(textId);
        }
    }
    
    public void setLeftViewBackground(int resid) {
        View leftView = getTopBarLeftView();
        if (leftView != null) {
            leftView.setBackgroundResource(resid);
        }
    }
    
    public void setLeftViewListener(View.OnClickListener listener) {
        View leftView = getTopBarLeftView();
        if (leftView != null) {
            leftView.setOnClickListener(listener);
        }
    }
    
    public void setRightViewText(int textId) {
        View rightView = getTopBarRightView();
        if (rightView != null && rightView instanceof TextView) {
            ((TextView)rightView).setText(textId);
        }
    }
    
    public void setRightViewBackground(int resid) {
        View rightView = getTopBarRightView();
        if (rightView != null) {
            rightView.setBackgroundResource(resid);
        }
    }
    
    public void setRightViewListener(View.OnClickListener listener) {
        View rightView = getTopBarRightView();
        if (rightView != null) {
            rightView.setOnClickListener(listener);
        }
    }
    
    public RelativeLayout getTopBarLayout() {
        return (RelativeLayout)findViewById(R.id.top_bar_layout);
    }
    
    public View getTopBarTitleView() {
        RelativeLayout topBarLayout = getTopBarLayout();
        return topBarLayout == null ? null : topBarLayout.findViewById(R.id.top_bar_title_view);
    }
    
    public void setTopBarTitleView(int resId) {
        // Inflating against the top bar without attaching turns the XML layout attributes into
        // RelativeLayout params, which setTopBarTitleView then copies.
        setTopBarTitleView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
    }
    
    public void setTopBarTitleView(View title) {
        RelativeLayout topBarLayout = getTopBarLayout();
        if (topBarLayout != null) {
            View oldTitle = topBarLayout.findViewById(R.id.top_bar_title_view);
            // Setting the view that is already installed does nothing; otherwise the old view is
            // removed, and passing null just empties the slot.
            if (title != oldTitle) {
                if (oldTitle != null) {
                    topBarLayout.removeView(oldTitle);
                }
                if (title != null) {
                    // getTopBarTitleView and later replacements find this view by the fixed id.
                    title.setId(R.id.top_bar_title_view);
                    RelativeLayout.LayoutParams params = combineBarLayoutParams(title);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    topBarLayout.addView(title, params);
                }
            }
        }
    }

    public View getTopBarLeftView() {
        RelativeLayout topBarLayout = getTopBarLayout();
        return topBarLayout == null ? null : topBarLayout.findViewById(R.id.top_bar_left_view);
    }
    
    public void setTopBarLeftView(int resId) {
        setTopBarLeftView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
    }
    
    public void setTopBarLeftView(View left) {
        RelativeLayout topBarLayout = getTopBarLayout();
        if (topBarLayout != null) {
            View oldLeft = topBarLayout.findViewById(R.id.top_bar_left_view);
            if (left != oldLeft) {
                if (oldLeft != null) {
                    topBarLayout.removeView(oldLeft);
                }
                if (left != null) {
                    left.setId(R.id.top_bar_left_view);
                    RelativeLayout.LayoutParams params = combineBarLayoutParams(left);
                    // The left slot is centred vertically against the bar's left edge; the right
                    // slot mirrors this on the right edge.
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    topBarLayout.addView(left, params);
                }
            }
        }
    }

    public View getTopBarRightView() {
        RelativeLayout topBarLayout = getTopBarLayout();
        return topBarLayout == null ? null : topBarLayout.findViewById(R.id.top_bar_right_view);
    }
    
    public void setTopBarRightView(int resId) {
        setTopBarRightView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
    }
    
    public void setTopBarRightView(View right) {
        RelativeLayout topBarLayout = getTopBarLayout();
        if (topBarLayout != null) {
            View oldRight = topBarLayout.findViewById(R.id.top_bar_right_view);
            if (right != oldRight) {
                if (oldRight != null) {
                    topBarLayout.removeView(oldRight);
                }
                if (right != null) {
                    right.setId(R.id.top_bar_right_view);
                    RelativeLayout.LayoutParams params = combineBarLayoutParams(right);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    topBarLayout.addView(right, params);
                }
            }
        }
    }
    
    private RelativeLayout.LayoutParams combineBarLayoutParams(View view) {
        RelativeLayout.LayoutParams defaultParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams originParam = view.getLayoutParams();
        // Copying into new params lets the slot rules be added without changing the view's own
        // params; a view without params gets WRAP_CONTENT in both directions.
        return originParam == null ? defaultParam : new RelativeLayout.LayoutParams(originParam);
    }
	
    /**
     * Makes the top-bar back button act like the system back key.
     */
    protected View.OnClickListener backPressedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}; 
	
	public void useBackButtonAsLeftView(){
		useButtonAsLeftView(R.drawable.top_bar_back_indicator, backPressedListener);
	}
	
	public void useHomeButtonAsRightView(){
		useButtonAsRightView(R.drawable.home, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this, HomeActivity_.class);
				// With CLEAR_TOP, if the home activity is already in the task, the activities
				// above it are closed rather than another screen being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
			}
		});
	}
	
	public void useBackButtonAsLeftView(View.OnClickListener listener){
		useButtonAsLeftView(R.drawable.top_bar_back_indicator, listener);
	}
	
	public void useButtonAsLeftView(int imageId, View.OnClickListener listener){
		
		LinearLayout leftLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.top_bar_left, getTopBarLayout(), false);
		// The ImageButton inside has id top_bar_left_view, and setTopBarLeftView gives the outer
		// LinearLayout that same id. getTopBarLeftView therefore returns the container, while the
		// button stays reachable through topBarLeftButton.
		topBarLeftButton = (ImageButton)leftLayout.findViewById(R.id.top_bar_left_view);
		topBarLeftTextView = (TextView)leftLayout.findViewById(R.id.top_bar_left_text);
		// The text beside the button is hidden but shares the listener, so tapping it acts like
		// the button.
		topBarLeftTextView.setVisibility(View.GONE);
		
		if (topBarLeftButton != null) {
			topBarLeftButton.setImageResource(imageId);
			topBarLeftButton.setOnClickListener(listener);
			topBarLeftTextView.setOnClickListener(listener);
            setTopBarLeftView(leftLayout);
        }
	}
	
	public void useButtonAsRightView(int imageId, View.OnClickListener listener){
		// Unlike the left side, the inflated root is the button itself, so it becomes the right
		// view directly.
		ImageButton rightBtn = (ImageButton) getLayoutInflater().inflate(
                R.layout.top_bar_right, getTopBarLayout(), false);
		
		if (rightBtn != null) {
			rightBtn.setImageResource(imageId);
			rightBtn.setOnClickListener(listener);
            setTopBarRightView(rightBtn);
        }
	}
	
	public void showStatus(String msg, boolean isCancel){
		ProgressHUD.showStatus(this, msg, isCancel);
	}
	
	public void showError(String msg, boolean isCancel){
		ProgressHUD.showError(this, msg, isCancel);
	}
	
	public void showSuccess(String msg, boolean isCancel){
		ProgressHUD.showSuccess(this, msg, isCancel);
	}
	
	/**
	 * Called from onDestroy and after app exceptions, so no HUD is left tied to this activity.
	 */
	public void dismiss(){
		ProgressHUD.destroyIfNeed(this);
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		// Events are matched by their type string. HTTP events reach httpEventHandler when
		// interestEventList is null or contains their cmdID; otherwise they are dropped.
		if(("http_event").equals(event.getType())){
			int cmdID = ((HttpEvent)event).cmdID;
			if (interestEventList == null){
				httpEventHandler(cmdID, ((HttpEvent)event).getData());
				return;
			}
			for (int i : interestEventList) {
				if (i == cmdID) {
					httpEventHandler(cmdID, ((HttpEvent)event).getData());
					return;
				}
			}
		} 
		
		if (event.getType().equals("error_event")){
			int cmdID = ((ErrorEvent)event).cmdID;
			// A cmdID of -1 bypasses the filter. Example: with interestEventList {3, 5}, an error
			// with cmdID 5 or -1 is handled, and one with cmdID 4 is ignored.
			if(cmdID == -1 || interestEventList == null){
				errorEventHandler((ErrorEvent)event);
				return;
			}
			for (int i : interestEventList) {
				if (i == cmdID) {
					errorEventHandler((ErrorEvent)event);
					return;
				}
			}
		}  else if ( event.getType().equals("app_exception_event")){
			int cmdID = ((AppExceptionEvent)event).cmdID;
			// Same filtering as for errors, including the -1 bypass.
			if(cmdID == -1 || interestEventList == null){
				appExceptionHandler((AppExceptionEvent)event);
				return;
			}
			for (int i : interestEventList) {
				if (i == cmdID) {
					appExceptionHandler((AppExceptionEvent)event);
					return;
				}
			}
		} 
		
	}
	
	/**
	 * By default HTTP results are ignored; subclasses override this to consume the data for their
	 * cmdIDs.
	 */
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		// Default error handling shows the message in the progress HUD, passing false for
		// isCancel.
		showError(event.getErrMsg(), false);
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		// The exception shows its own toast, then any HUD still on screen is removed.
		event.exp.makeToast(this);
		dismiss();
	}
	
	
}
