/*
 * A lazily created singleton shared by the money tabs. The tab being shown sets its container as
 * the target, and showAnimation tweens that view's layout height through a ViewWrapper over 300
 * ms. At most one animator is tracked at a time.
 */
package com.cylelio.android.libued.viewManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.cylelio.android.libued.widget.ViewWrapper;

/** Grows or shrinks the sub-panel container of the shown money tab to a height. */
public class MoneyMgrBgAnimateManger
{
	private static MoneyMgrBgAnimateManger instance;
	private View target;
	private ValueAnimator animator;

	public static MoneyMgrBgAnimateManger getInstance()
	{
		if (instance == null)
		{
			instance = new MoneyMgrBgAnimateManger();
		}
		return instance;
	}

	/** null when the tab goes: a running animation then stops without telling its listener. */
	public void setTarget(View target)
	{
		this.target = target;
		if (target == null && animator != null)
		{
			// Listeners are removed before cancel, because cancel would otherwise fire
			// onAnimationEnd.
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
	}

	/** A running animation is first brought to its end, so its listener still hears of it. */
	public void showAnimation(int targetHeight, final AnimationEndListener listener)
	{
		ValueAnimator old = animator;
		animator = null;
		if (old != null)
		{
			// end() jumps the old animation to its final height and fires its end listener;
			// animator was cleared first, so that listener's own check leaves the field alone.
			old.end();
		}
		if (target == null)
		{
			if (listener != null)
			{
				// With no target, the listener is still told at once, so the caller's follow-up
				// work runs.
				listener.onAnimationEnd();
			}
			return;
		}
		final ViewWrapper wrapper = new ViewWrapper(target);
		final ValueAnimator anim = ValueAnimator.ofInt(target.getHeight(), targetHeight).setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				wrapper.setHeight((Integer) animation.getAnimatedValue());
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Clears the field only if no newer animation has replaced it.
				if (animator == anim)
				{
					animator = null;
				}
				if (listener != null)
				{
					listener.onAnimationEnd();
				}
			}
		});
		animator = anim;
		anim.start();
	}

	public interface AnimationEndListener
	{
		void onAnimationEnd();
	}
}
