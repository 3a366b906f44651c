/*
 * An Animation that draws nothing but passes each frame's interpolated time and the start value
 * from its constructor to a callback, which the floating bar uses to move its window.
 */
package com.taldatec.sea.account.widget;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

public class WindowAnimation extends Animation
{

	AnimationCallback m_callback;
	int m_start;
	
	public interface AnimationCallback
	{
		public void callback(float deltaValue, int startValue);
	}
	
	public WindowAnimation(AnimationCallback callback, int start)
	{
		m_callback = callback;
		m_start = start;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		if (m_callback != null)
		{
			m_callback.callback(interpolatedTime, m_start);
		}
	}

	/**
	 * The framework calls this when the animation starts, so these settings override any earlier
	 * setters.
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setInterpolator(new BounceInterpolator());
		setRepeatCount(0);
	}
	
}
