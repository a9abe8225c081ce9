/*
 * Text field that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties itself when a touch ends over that icon. Each constructor calls init, which
 * loads the icon and installs a text watcher. The watcher and onFocusChanged both recompute
 * visibility through setDelVisible. onTouchEvent takes a non-null right drawable to mean the icon
 * is showing.
 */
package com.quavavel.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有焦点且有内容时右侧显示删除图标，点击清空
 */
public class EditTextWithDel extends EditText
{
	private Drawable mDelDrawable;

	public EditTextWithDel(Context context)
	{
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		mDelDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setDelVisible(hasFocus() && s.length() > 0);
			}
		});
		// Starts hidden, because the field has neither focus nor text yet.
		setDelVisible(false);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDelVisible(focused && length() > 0);
	}

	private void setDelVisible(boolean visible)
	{
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right slot.
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
				visible ? mDelDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 点在删除图标上时清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
		{
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's intrinsic width left of the right padding edge, at any
			// height; for example, width 400, padding 10 and icon 48 give x from 342 to 390.
			if (event.getX() <= right && event.getX() >= right - mDelDrawable.getIntrinsicWidth())
			{
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
