/*
 * Shows a notice panel in place of the deposit form, either for third-party pay without a bound
 * phone or when recharge is forbidden. It also drives the submit button through ISetSubmitBtn. On
 * the first show, positioning waits until layout so the view's measured height is known. Later
 * shows only make the view visible.
 */
package com.cylelio.android.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.fragment.moneyMgr.ISetSubmitBtn;
import com.cylelio.android.libued.util.ResourcesUtils;

/*
 * <没有绑定手机的第三方支付>
 */
public class NoBindPhone
{
	private View view;
	private int panHeight;
	private ISetSubmitBtn handler;
	private TextView title;
	private TextView content;
	private float startY;
	/**
	 * Once true, later shows skip positioning, so a new panHeight or panY no longer changes the
	 * top margin.
	 */
	private boolean init = false;
	int handlerType;

	public NoBindPhone(View view, ISetSubmitBtn handler)
	{
		this.view = view;
		this.handler = handler;
		this.title = (TextView) view.findViewById(R.id.title);
		this.content = (TextView) view.findViewById(R.id.no_bind_phone_content);
	}

	public void showPanWithNoBindPhone(int panHeight, float panY)
	{
		showPanWithNoBindPhone(panHeight, panY, 0);
	}

	// handlerType 为 0 时显示默认提示文字，否则显示另一段提示文字
	public void showPanWithNoBindPhone(int panHeight, float panY, int handlerType)
	{
		this.panHeight = panHeight;
		this.startY = panY;

		handler.setSubmitBtn(true, ResourcesUtils.getString(R.string.moneyMgr_T8));
		handler.setSubmitBtn(true);
		handler.setClickType(2);

		title.setText(ResourcesUtils.getString(R.string.no_thirdpay_word1));
		// Only the body text depends on handlerType; the title stays the same.
		if (handlerType == 0)
		{
			content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word2));
		}
		else
		{
			content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word5));
		}
		setPos();
	}

	// 显示禁止充值的提示
	public void showWithForbidden()
	{
		view.setVisibility(View.VISIBLE);
		// 显示错误信息的时候，禁用按钮。
		handler.setSubmitBtn(false, "");

		title.setText(ResourcesUtils.getString(R.string.no_thirdpay_word3));
		content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word4));
	}

	private void setPos()
	{
		if (!init)
		{
			view.setVisibility(View.INVISIBLE);
			// The post runs after layout, when the measured height is available; the view stays
			// invisible until then.
			view.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("------------panHeight  ", panHeight+"");
					Log.d("------------view.getMeasuredHeight()  ", view.getHeight()+"");
					Log.d("------------view.getY()  ", startY+"");
					 // Centers the view in the space below startY. For example, with panHeight
					 // 600, a height of 200 and startY 100, the margin is (600-200-100)/2 = 150.
					 int topMargin = (panHeight-view.getMeasuredHeight()-(int)startY)/2;
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
					 params.topMargin = topMargin;
					 view.setLayoutParams(params);
					 view.setVisibility(View.VISIBLE);
					 init = true;
				}
			});
		}
		else
		{
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hidePan()
	{
		// GONE, unlike INVISIBLE, also gives up the view's layout space.
		view.setVisibility(View.GONE);
	}

}
