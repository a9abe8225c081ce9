/*
 * A ViewPager whose touch handling runs only while isScrollable is true. Otherwise both hooks
 * return false, so it neither pages on swipes nor takes touches from its children.
 */
package com.quavavel.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager
{
	private boolean isScrollable;

	public MyViewPager(Context context, AttributeSet paramAttributeSet)
	{
		super(context, paramAttributeSet);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return isScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}
}
