/*
 * Builds its rows from three string arrays, one per app, instead of a single topics array. A tap
 * becomes a view intent for that app's link.
 */
package com.cylelio.android.libued.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

/**
 * Download centre: the partner apps of the home menu (package, class, title, download URL); a tap
 * opens the download URL.
 */
public class HelpDownCenterFragment extends HelpCenterFragment {
	private final int[] apps = { R.array.home_menu_happy_lottery, R.array.home_menu_ag_entertainment, R.array.home_menu_pt_tiger };

	@Override
	protected String[] getTopics() {
		String[] titles = new String[apps.length];
		for (int i = 0; i < apps.length; i++) {
			// Takes the title entry, index 2, of each app array, so row order follows the apps
			// array; onItemClick reads index 3 of the same array.
			titles[i] = ResourcesUtils.getStringArray(apps[i])[2];
		}
		return titles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getStringArray(apps[position])[3])));
	}
}
