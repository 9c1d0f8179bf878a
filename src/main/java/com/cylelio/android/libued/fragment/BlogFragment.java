/*
 * Uses the activity_blog layout through the AndroidAnnotations @EFragment annotation, with the
 * fragment_name_5 string as its title.
 */
package com.cylelio.android.libued.fragment;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(resName="activity_blog")
public class BlogFragment extends BaseFragmenet {

    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fragment_name_5);
    }
}
