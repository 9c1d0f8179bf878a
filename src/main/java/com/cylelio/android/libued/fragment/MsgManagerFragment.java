/*
 * Hosts three child fragments in the msg_content container and switches between them with the
 * msg_menu radio group. The child index is the checked button's position in the group, so the
 * buttons and the children array must share the same order. A child is added on first use and
 * after that is only hidden and shown, so it keeps its state. current tracks the visible child and
 * is -1 before any.
 */
package com.cylelio.android.libued.fragment;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Messages: the inbox, the outbox and the write screen, one shown at a time by its radio button.
 */
@EFragment(resName = "msg_manage")
public class MsgManagerFragment extends BaseFragmenet implements RadioGroup.OnCheckedChangeListener {

	@ViewById(resName = "msg_menu")
	RadioGroup menu;

	final BaseFragmenet[] children = { new ReceiveMsgListFragment(), new SendMsgListFragment(), new SendMsgFragment_() };

	private int current = -1;

	@AfterViews
	void afterViews() {
		menu.setOnCheckedChangeListener(this);
		// Checking the first button fires onCheckedChanged, which adds the inbox; the listener
		// must be set before this call.
		menu.check(R.id.msg_menu_1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (current != -1) {
			ft.hide(children[current]);
		}
		// a child that is already added is shown again and refreshed; a new one loads itself
		if (children[index].isAdded()) {
			ft.show(children[index]);
			children[index].afterChangeView();
		} else {
			ft.add(R.id.msg_content, children[index]);
		}
		ft.commit();
		current = index;
	}

	@Override
	public String getTitle() {
		return ResourcesUtils.getString(R.string.fragment_name_3);
	}

	@Override
	public void afterChangeView() {
		if (current != -1) {
			children[current].afterChangeView();
		}
	}
}
