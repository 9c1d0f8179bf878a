package com.cylelio.android.libued.business.home;

import android.os.AsyncTask;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.data.AnnouncementData;

/**
 * Requests an announcement once per period until allowRunning is set to false.
 */
public class GetAnnouncementTask extends AsyncTask<Void, Integer, Void>
{
	public volatile boolean allowRunning = true;
	/** 公告更新频率 */
	private long announcementPeriod;

	/**
	 * @param period 毫秒
	 */
	public GetAnnouncementTask(long period)
	{
		this.announcementPeriod = period;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		while (allowRunning)
		{
			try
			{
				// Publishes before sleeping, so the first request goes out at once. The request
				// itself runs on the UI thread in onProgressUpdate.
				publishProgress(1);
				// The period must not be negative, since sleep rejects it. A period of 0 loops
				// without pause.
				Thread.sleep(announcementPeriod);
			}
			catch (InterruptedException e)
			{
				// An interrupt is swallowed and the loop goes on, so only allowRunning ends it.
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		HTTPClient.getClient().request(new AnnouncementData());
	}

	@Override
	protected void onPostExecute(Void result)
	{

	}
}
