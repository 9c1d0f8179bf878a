/*
 * Handles app updates. checkVersion sends an UpdateData request, and a CMD_GET_VERSION reply
 * arriving through the EventBus is re-posted as a new-version PopupEvent. download hands an APK
 * URL to the system DownloadManager from a background task, and a one-shot receiver opens the
 * package installer when that download completes. As a BroadcastReceiver, the class also launches
 * newly added packages. init must run before events arrive, and destroy balances it.
 */
package com.cylelio.android.libued.util;

import android.app.DownloadManager;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.appinterface.IHttpHandler;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.UpdateData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.event.PopupEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * The util of update app to new version
 */
public class UpdateUtils extends BroadcastReceiver implements IHttpHandler {

	/**
	 * Command ids this handler accepts; null means every http event is accepted.
	 */
	protected int[] interestEventList;
	private ConfirmBuilder confirmBuilder;
	private FragmentManager manager;
	private static final long serialVersionUID = 121314646222548L;
	/**
	 * Static, so it is shared by all instances. It holds the id of the most recently enqueued
	 * download, which the completion receiver compares against; a newer download replaces the id
	 * an earlier receiver waits for.
	 */
	private static long myDownloadReference;

	public void init() {
		EventBus.getDefault().register(this);
	}
	
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * onEvent:(app基类中的onEvent事件) 
	 * @param event  
	 * @see com.cylelio.android.libued.appinterface.IHttpHandler#onEvent(com.cylelio.android.libued.event.BaseEvent)  
	 *
	 */
	@Override
	public void onEvent(BaseEvent event) {
		// An http event is handled when interestEventList is null or contains its cmdID; otherwise
		// it is dropped.
		if (event.getType() == "http_event") {
			int cmdID = ((HttpEvent) event).cmdID;
			if (interestEventList == null) {
				httpEventHandler(cmdID, ((HttpEvent) event).getData());
				return;
			} else {
				for (int i = 0; i < interestEventList.length; i++) {
					if (interestEventList[i] == cmdID) {
						httpEventHandler(cmdID, ((HttpEvent) event).getData());
						return;
					}
				}
			}
		}
		if (event.getType().equals("error_event")) {
			int cmdID = ((ErrorEvent) event).cmdID;
			// An error event is always handled when its cmdID is -1 or no list is set. Otherwise
			// it is handled only when its cmdID is listed.
			if (cmdID != -1 && interestEventList != null) {
				for (int i = 0; i < interestEventList.length; i++) {
					if (interestEventList[i] == cmdID) {
						errorEventHandler((ErrorEvent) event);
						return;
					}
				}
			} else {
				errorEventHandler((ErrorEvent) event);
			}
		} else if (event.getType().equals("app_exception_event")) {
			int cmdID = ((AppExceptionEvent) event).cmdID;
			// App exception events use the same filtering as error events.
			if (cmdID != -1 && interestEventList != null) {
				for (int i = 0; i < interestEventList.length; i++) {
					if (interestEventList[i] == cmdID) {
						appExceptionHandler((AppExceptionEvent) event);
						return;
					}
				}
			} else {
				appExceptionHandler((AppExceptionEvent) event);
			}
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// Only the version-check reply is acted on; other command ids are ignored.
		switch(cmdID) {
			case HTTPConstant.CMD_GET_VERSION:
				EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_NEW_VERSION, baseData));
			break;
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {

	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {

	}
		
	/**
	 * 
	 * checkVersion:check app version.
	 *
	 */
	public void checkVersion(){
		HTTPClient.getClient().request(new UpdateData());
	}
	
	/**
	 * 
	 * download:download a new apk.
	 *
	 */
	public void download(String url) {
		new MyDownloadApkAsyncTask().execute(url);
	}

	/**
	 * 
	 * startDownload:(开始下载). 
	 * @param url
	 *
	 */
	private boolean startDownload(String url) {
		boolean updateIsSuccess = false;
		try {

			DownloadManager downloadManager = (DownloadManager) UedApp.getInstance().getSystemService(
					Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));

			// enqueue returns the id that the completion broadcast later carries. Any exception
			// while building or enqueueing the request makes this method return false.
			myDownloadReference = downloadManager.enqueue(request);
			updateIsSuccess = true;
		} catch (Exception e) {
			updateIsSuccess = false;
			e.printStackTrace();
		}
		return updateIsSuccess;
	}
	
	/**
	 * 
	 * addReceiverListing:(设置广播监听). 
	 *
	 */
	private void addReceiverListing() {
		final DownloadManager downloadManager = (DownloadManager) UedApp.getInstance().getSystemService(
				Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver ignores completions of other downloads by comparing ids. It unregisters
		// itself after handling its own, so each download gets exactly one live receiver.
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager.Query myDownloadQuery;
				long downloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (myDownloadReference == downloadId) {
					myDownloadQuery = new DownloadManager.Query();
					myDownloadQuery.setFilterById(downloadId);
					Cursor c = downloadManager.query(myDownloadQuery);
					if (c.moveToFirst()) {

						// The local file name column gives the path handed to the installer as a
						// file Uri. The cursor is closed and the receiver unregistered even when
						// no row is found.
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						String filePath = c.getString(columnIndex);
						columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String fileUri = c.getString(columnIndex);
						try {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setDataAndType(Uri.fromFile(new File(
									filePath)),
									"application/vnd.android.package-archive");
							UedApp.getInstance().getCurrentActivity()
									.startActivity(install);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					c.close();
					UedApp.getInstance().unregisterReceiver(this);
				}
			}
		};
		UedApp.getInstance().registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * 
	 * onReceive:监听app状态（Introduce app）. 
	 * @param context
	 * @param intent  
	 *
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// For package broadcasts the data URI has the form "package:<name>", so the
		// scheme-specific part is the package name.
		String packName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Toast.makeText(context, ResourcesUtils.getString(R.string.Utils_T4), Toast.LENGTH_LONG).show();
			
			PackageManager pm = context.getPackageManager();
			Intent launchIntent = new Intent();
			try {
				launchIntent = pm.getLaunchIntentForPackage(packName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// packages without a launcher activity have no launch intent
			if (launchIntent != null) {
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// do nothing
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// do nothing
		}
	}
	
	/**
	 * 
	 * MyDownloadApkAsyncTask:(InnerClass-下载新版本). 
	 *
	 */
	public class MyDownloadApkAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The receiver is registered before startDownload enqueues, so it is already listening
			// when the completion broadcast can arrive.
			addReceiverListing();
			
			boolean updateIsSuccess = startDownload(params[0]);

			if (!updateIsSuccess) {

				// publishProgress hands over to the UI thread, where onProgressUpdate shows the
				// failure toast; the value 1 itself is not read.
				publishProgress(1);

			} else {
				// The "yes" preference records the outcome: "yes" after a successful enqueue, and
				// "no" when a failure is reported.
				PreferencesUtils.putString("yes", "yes");

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// Without a current activity, no toast is shown and the "no" value is not written.
			if (UedApp.getInstance().getCurrentActivity() != null) {
				try {
					PreferencesUtils.putString("yes", "no");
					Toast.makeText(
							UedApp.getInstance().getCurrentActivity(),
							ResourcesUtils.getString(R.string.Utils_T3), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
}
