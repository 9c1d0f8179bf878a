package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/*
 * A one-second ticking timer shared by listeners.
 * Use addListener() and removeListener() to register and unregister tick callbacks,
 * isTimeCounting() to check whether a listener is registered,
 * and setPause() to pause the ticks.
 * */

public class TimeCountUtil {
	private static TimeCountUtil instance;
	private volatile Timer timer;
	private boolean isRunning; // true while the listeners are being called
	private volatile Boolean pause; // pause flag

	/*
	 * Listener lists; additions and removals made during a tick are queued
	 * and applied after the tick.
	 * */
	private Vector<OnTimeCountCallBackListener> listeners = new Vector<OnTimeCountCallBackListener>();
	private Vector<OnTimeCountCallBackListener> removeListeners = new Vector<OnTimeCountCallBackListener>();
	private Vector<OnTimeCountCallBackListener> addListeners = new Vector<OnTimeCountCallBackListener>();

	public static TimeCountUtil getInstance() {
		if (instance == null) {
			instance = new TimeCountUtil();
		}
		return instance;
	}

	public void addListener(OnTimeCountCallBackListener listener) {
		if (listeners.indexOf(listener) == -1) {
			if (!isRunning) {
				listeners.add(listener);
			} else {
				addListeners.add(listener);
			}
		}
	}

	public boolean removeListener(OnTimeCountCallBackListener listener) {
		boolean result = true;
		if (!isRunning) {
			if (listeners.remove(listener)) {
				if (listeners.size() == 0) {
					stop();
				}
			} else {
				result = false;
			}

		} else {
			// During a tick the removal is only queued, so true is returned even if the listener
			// was not registered.
			removeListeners.add(listener);
		}

		return result;
	}



	public boolean isTimeCounting(OnTimeCountCallBackListener listener) {
		return listeners.indexOf(listener) != -1;
	}

	public void startCountTime() {
		if (timer == null) {
			pause = false;
			final Timer own = timer = new Timer();
			// The first tick is sent at once, then one every 1000 ms; while paused the timer
			// thread sleeps in one-second steps and sends nothing. A stopped timer's task ends,
			// and a tick it sent is dropped.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					while (pause && own == timer) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(handler.obtainMessage(0, own));
				}
			}, 0L, 1000L);
		}
	}

	public void setPause(boolean paused) {
		pause = paused;
	}

	public void stop() {

		// Setting pause holds any running task in its sleep loop until it sees the timer gone;
		// startCountTime clears it again.
		pause = true;
		if (timer != null) {
			timer.cancel(); // stop the timer
			timer = null;
		}
	}

	public void destroy() {
		stop();
		listeners.clear();
	}

	/* Tick callback */
	public interface OnTimeCountCallBackListener {
		public void onTimeCountCallBackListener();
	}

	// Delivers each tick to the listeners on the handler's thread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != timer)
				return;
			try {
				// Set while iterating so add/remove calls from inside callbacks are queued instead
				// of changing the list mid-iteration.
				isRunning = true;
				for (OnTimeCountCallBackListener listener : listeners) {
					listener.onTimeCountCallBackListener();
				}
				isRunning = false;

				for (OnTimeCountCallBackListener listener : addListeners) {
					listeners.add(listener);
				}
				for (OnTimeCountCallBackListener listener : removeListeners) {
					listeners.remove(listener);
				}
				addListeners.clear();
				removeListeners.clear();
				// The timer stops itself once no listener remains.
				if (listeners.size() == 0) {
					stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
}
