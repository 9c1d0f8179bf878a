/*
 * Shared base of the change-and-bind screens. It holds the intent extra keys and task kinds they
 * are started with, helpers that enable and disable buttons, and a countdown that locks a button
 * while a new code is awaited. At most one countdown is tracked in readSecondController.
 * stopPreReadSecondController stops it, and onDestroy calls that before super so no delayed tick
 * runs after the screen goes.
 */
package com.cylelio.android.libued.activity;

import android.view.View;
import android.widget.Button;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

/**
 * Base of the screens that change or bind a member's data: the task extras and codes they are
 * started and answer with, the code checks and the resend countdown of a code button.
 */
public class BaseModifyActivity extends BaseActivity {

	public static final String TASK_TYPE = "TASK_TYPE";
	public static final String TASK_PARAM = "TASK_PARAM";

	public static final int TASK_BIND_PHONE = 101;
	public static final int TASK_MODIFY_PHONE = 102;
	public static final int TASK_BIND_EMAIL = 103;
	public static final int TASK_MODIFY_EMAIL = 104;
	public static final int TASK_ADD_ADDRESS = 105;
	public static final int TASK_LOOK_ADDRESS = 106;
	public static final int TASK_MODIFY_USERINFO = 107;
	public static final int TASK_LOOK_COUPONS = 108;

	protected int validateCodeLength = 5;
	protected int validateEmailLength = 50;

	/** The three steps of a flow, filled by the subclass. */
	protected View[] layoutArray = new View[3];

	protected ReadSecondController readSecondController;

	public void setBtnEnable(Button btn) {
		btn.setEnabled(true);
	}

	public void setBtnDisEnable(Button btn) {
		btn.setEnabled(false);
	}

	public void stopPreReadSecondController() {
		if (readSecondController != null) {
			readSecondController.stop();
			readSecondController = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopPreReadSecondController();
		super.onDestroy();
	}

	/**
	 * Counts 60 seconds down on a code button, which stays disabled until the end, then shows the
	 * resend text and enables it again.
	 */
	public class ReadSecondController implements Runnable {

		private final Button btn;
		/**
		 * stop does not reset this value, so each countdown needs a new controller.
		 */
		private int seconds = 60;

		public ReadSecondController(Button btn) {
			this.btn = btn;
		}

		public void execute() {
			btn.setEnabled(false);
			run();
		}

		@Override
		public void run() {
			// Ticks show 60 down to 0, one second apart. The tick after 0 sees -1 and stops, so
			// the button stays locked about 61 seconds.
			if (seconds < 0) {
				stop();
				return;
			}
			// The post-decrement shows the current value and then lowers it; the number replaces
			// "###" in the text.
			btn.setText(ResourcesUtils.getString(R.string.bind_reget_validate_waiting)
					.replace("###", String.valueOf(seconds--)));
			btn.postDelayed(this, 1000);
		}

		void stop() {
			btn.removeCallbacks(this);
			btn.setText(R.string.bind_reget_validate);
			btn.setEnabled(true);
		}
	}
}
