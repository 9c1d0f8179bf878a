/*
 * Fragment bound by AndroidAnnotations to the activity_preferential layout; its only behaviour is
 * supplying its title from a string resource.
 */
package com.cylelio.android.libued.fragment;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.EFragment;

/**
 * 优惠
 * 
 */
@EFragment(resName = "activity_preferential")
public class PreferntialFragment extends BaseFragmenet {
	@Override
	public String getTitle() {
		return ResourcesUtils.getString(R.string.fragment_name_4);
	}
}
