/*
 * Lists help topics read from a string array resource and, on a tap, opens HelpDetailActivity with
 * the HelpType at the same position. Subclasses reuse the same list screen in one of two ways:
 * they set the two protected fields in their constructors, or they override getTopics and
 * onItemClick.
 */
package com.cylelio.android.libued.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.activity.HelpDetailActivity;
import com.cylelio.android.libued.activity.HelpDetailActivity.HelpType;
import com.cylelio.android.libued.util.ResourcesUtils;

/**
 * A list of help topics; each opens its help page. The other help tabs list their own topics.
 */
public class HelpCenterFragment extends BaseFragmenet implements AdapterView.OnItemClickListener {
	protected int topics = R.array.help_center_topics;
	/**
	 * Row i opens types[i], so this array must match the topics array in order and length; a row
	 * past the end of types has no page.
	 */
	protected HelpType[] types = { HelpType.Help_1, HelpType.Help_2, HelpType.Help_3, HelpType.Help_4, HelpType.Help_5, HelpType.Help_6 };

	protected String[] getTopics() {
		return ResourcesUtils.getStringArray(topics);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.no_pic_choose_item, R.id.choose_item, getTopics()));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), HelpDetailActivity.class);
		intent.putExtra(HelpDetailActivity.HelpTypeParamName, types[position]);
		startActivity(intent);
	}
}
