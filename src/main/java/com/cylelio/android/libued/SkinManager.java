/*
 * Keeps the chosen background drawable id in preferences and announces each change through
 * EventBus as a Skin event; reads fall back to bg_0 when nothing is stored.
 */
package com.cylelio.android.libued;

import com.cylelio.android.libued.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

public class SkinManager {
    public static final String PREF_THEME_ID = "theme_id";// 缓存主题ID

	public static class Skin {
		public Skin(final int resId) {
			backgroundId = resId;
		}
		public int backgroundId;
	}

	/**
	 * Being volatile lets the double-checked lock in getInstance publish a fully built instance.
	 */
	private volatile static SkinManager manager;

	public static SkinManager getInstance() {
		if (manager == null) {
			synchronized (SkinManager.class) {
				if (manager == null) {
					manager = new SkinManager();
				}
			}
		}
		return manager;
	}
	
	private SkinManager(){
	}

	public int getBackgroundId() {
        return PreferencesUtils.getInt(PREF_THEME_ID, R.drawable.bg_0);
	}

	public void setBackgroundId(final int id) {
        PreferencesUtils.putInt(PREF_THEME_ID, id);
        // Posted after saving, so subscribers that call getBackgroundId see the new id.
        EventBus.getDefault().post(new Skin(id));

	}
}
