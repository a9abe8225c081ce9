package com.quavavel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 展开全部行的ListView，可以放在ScrollView或另一个列表的行里
 */
public class MyListView extends ListView
{
	/**
	 * true: the list takes touches itself (row taps, item clicks); false: only the views inside
	 * the rows do, and the touch goes on to the parent.
	 */
	public boolean haveTouch = false;

	public MyListView(Context context)
	{
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 测量所有行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return haveTouch && super.onTouchEvent(ev);
	}
}
