/*
 * Drives one money tab's menu. init binds the menu buttons, and each click swaps the visible
 * sub-panel in the container through the tab's child fragment manager. The subclass's newPanel
 * creates each panel once per item; after that panels are only hidden and shown, so their state
 * survives switching. Every switch points the shared MoneyMgrBgAnimateManger at this container,
 * and the tab's outer calls go to the panel at cur.
 */
package com.cylelio.android.libued.viewManager;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyManagerFragment;
import com.cylelio.android.libued.fragment.moneyMgr.BaseMoneyMgrFragment;

/**
 * The menu of a money tab: each item shows its sub-panel, a child fragment in the container, and
 * hands the tab's calls on to the panel shown.
 */
public abstract class BaseMoneyManageViewManager implements View.OnClickListener
{
	private BaseMoneyManagerFragment fragment;
	private View container;
	private ImageView cursor;
	private int[] btnIds;
	private int[] parentIds;
	private BaseMoneyMgrFragment[] panels;
	/**
	 * Stays -1 until init shows the first panel; submitBtnClick, changedView and afterChangeView
	 * index panels with it, so they need init first.
	 */
	private int cur = -1;

	/**
	 * The fragment's view must already exist, because the container and the cursor are looked up
	 * in it here.
	 */
	public BaseMoneyManageViewManager(BaseMoneyManagerFragment fragment, int containerId)
	{
		this.fragment = fragment;
		container = fragment.getView().findViewById(containerId);
		cursor = (ImageView) fragment.getView().findViewById(R.id.money_cursor);
	}

	/** A new sub-panel for menu item idx. */
	protected abstract BaseMoneyMgrFragment newPanel(int idx);

	/** target is the item shown first; one past the menu shows the first. */
	public void init(int[] footBtnIdArr, int[] footBtnParentIdArr, int target)
	{
		btnIds = footBtnIdArr;
		parentIds = footBtnParentIdArr;
		panels = new BaseMoneyMgrFragment[btnIds.length];
		for (int id : btnIds)
		{
			fragment.getView().findViewById(id).setOnClickListener(this);
		}
		// With three items, target 2 shows item 2, and target 3 or 9 shows item 0.
		show(target < btnIds.length ? target : 0);
	}

	@Override
	public void onClick(View v)
	{
		for (int i = 0; i < btnIds.length; i++)
		{
			if (btnIds[i] == v.getId())
			{
				show(i);
			}
		}
	}

	private void show(int idx)
	{
		if (idx == cur)
		{
			return;
		}
		MoneyMgrBgAnimateManger.getInstance().setTarget(container);
		FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
		if (cur != -1)
		{
			// The outgoing panel gets changedView before it is hidden.
			panels[cur].changedView();
			ft.hide(panels[cur]);
			fragment.getView().findViewById(parentIds[cur]).setSelected(false);
		}
		fragment.getView().findViewById(parentIds[idx]).setSelected(true);
		setCursorImgLevel(0);
		BaseMoneyMgrFragment panel = panels[idx];
		boolean fresh = panel == null;
		if (fresh)
		{
			panel = panels[idx] = newPanel(idx);
			ft.add(container.getId(), panel);
		}
		else
		{
			ft.show(panel);
		}
		ft.commit();
		cur = idx;
		// A positive target height is animated to from the current height; otherwise the container
		// falls back to WRAP_CONTENT.
		if (panel.getTargetHeight() > 0)
		{
			MoneyMgrBgAnimateManger.getInstance().showAnimation(panel.getTargetHeight(), null);
		}
		else
		{
			container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			container.requestLayout();
		}
		// Only a panel shown again gets afterChangeView, since a new one was just added.
		if (!fresh)
		{
			panel.afterChangeView();
		}
	}

	public View getContainer()
	{
		return container;
	}

	public void setCursorImgLevel(int level)
	{
		cursor.setImageLevel(level);
	}

	public void submitBtnClick()
	{
		panels[cur].submitBtnClick();
	}

	/** The tab is hidden. */
	public void changedView()
	{
		panels[cur].changedView();
	}

	/** The tab is shown again. */
	public void afterChangeView()
	{
		MoneyMgrBgAnimateManger.getInstance().setTarget(container);
		panels[cur].afterChangeView();
	}

	public void destroy()
	{
		MoneyMgrBgAnimateManger.getInstance().setTarget(null);
	}
}
