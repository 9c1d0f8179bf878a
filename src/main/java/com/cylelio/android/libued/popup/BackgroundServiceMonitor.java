/*
 * Routes popup events from the EventBus to one IPopup handler per event type, but only while the
 * given activity is the one on screen. The handlers live in a static map shared by every monitor
 * instance and built lazily on the first lookup. start and stop register and unregister this
 * object with the default EventBus, so events arrive only between those two calls.
 */
package com.cylelio.android.libued.popup;

import android.app.Activity;

import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.AppConstant;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.PopupEvent;
import com.cylelio.android.libued.fragment.ConfirmFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BackgroundServiceMonitor implements ConfirmFragment.IConfirmDialog{

	private Activity activity;
	
	public interface IMonitorService	{

		/**
		 * 检查服务是否开启 ，若未开启则 开启
		 */
		public void startMonitorService();
		/**
		 * 停止服务
		 */
		public void stopMonitorService();
	}
	private static boolean inited= false;
	/**
	 * The map is keyed by the AppConstant event codes and stays null until init runs.
	 */
	private static HashMap<Integer,IPopup > hashMap ;
	
	private static void init(){
		if(!inited)
		{
			hashMap= new HashMap<Integer, IPopup>();
			hashMap.put(AppConstant.EVENT_NEW_VERSION, new VersionUpdatePopup());
			hashMap.put(AppConstant.EVENT_LOGOUT, new OtherLoginPopup());
			hashMap.put(AppConstant.EVENT_LOCKED, new CounterLockedPopup());
			hashMap.put(AppConstant.EVENT_TOKEN_PASS, new TokenPassPopup());
		}
		inited=true;
	}
	
	private IPopup getPopup(int type)
	{
		if(!inited)
		{
			init();
		}
		return	hashMap.get(type);
	}
	@Override
	public void confirm(boolean flag, int callbackType, String[] param) {
		
		if(hashMap!=null)
		{
			IPopup popup = hashMap.get(callbackType);
			if(popup!=null)
			{
				popup.confirm(flag,callbackType,param);
			}
		}
	}

	public BackgroundServiceMonitor(Activity activity) 
	{
		this.activity=activity;
	}
	
	public void onEvent(BaseEvent event) 
	{
		if(event.getType()== "popup_event")
		{
			IPopup popup= getPopup( ((PopupEvent)event).popupType );
			
			if(popup!=null )
			{
				// Events aimed at an activity that is not currently shown are dropped, not queued.
				if(UedApp.getInstance().checkThisActivityIsShow(activity))
				{
			        popup.makeDecision(event.getData(), activity, ((PopupEvent)event).popupType);
				}
			}
		}
	}
	
	public void start()
	{
		EventBus.getDefault().register(this);
	}
	
	public void stop()
	{
		EventBus.getDefault().unregister(this);
	}
	
	
}
