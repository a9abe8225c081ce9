/*
 * Arranges menu items on a circle. setMenuItemIconsAndTexts inflates one child per item, onMeasure
 * makes the view square and sizes the children from mRadius, and onLayout places them at equal
 * angle steps around the middle. A child with id id_circle_menu_item_center is measured at a third
 * of mRadius instead of a quarter and is skipped by onLayout. Taps on an item's image reach the
 * listener with that item's index, and mStartAngle carries over between layout passes.
 */
package com.quavavel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.utils.ImgUtil;

import java.util.ArrayList;

public class CircleMenuLayout extends ViewGroup
{
	/**
	 * 菜单的个数
	 */
	private int mMenuItemCount;
	/**
	 * 菜单的文本
	 */
	private ArrayList<String> mItemTexts;
	/**
	 * 菜单的图标
	 */
	private ArrayList<String> mItemImgs;
	/**
	 * 菜单的子项布局Id
	 */
	private int mMenuItemLayoutId = R.layout.circle_menu_item;
	/**
	 * 布局的半径
	 */
	private int mRadius;
	/**
	 * 下一个菜单项的起始角度
	 */
	private double mStartAngle = 0;
	/**
	 * 菜单布局的内边距
	 */
	private float mPadding;
	/**
	 * 菜单项大小占布局的比例
	 */
	private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 4f;
	/**
	 * 菜单布局的边距
	 */
	private static final float RADIO_PADDING_LAYOUT = 1 / 12f;
	/**
	 * 中间菜单项大小占布局的比例
	 */
	private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 3f;
	/**
	 * 菜单项的点击监听接口
	 */
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Clears the view's own padding; spacing comes from mPadding, which is set during measure.
		setPadding(0, 0, 0, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = 0;

		// When both modes are exact, the result is a square of the smaller side, so 600x800
		// becomes 600x600. Otherwise the suggested minimum is used, or the smaller screen side
		// when that minimum is 0.
		if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY)
		{
			width = height = Math.min(sizeWidth, sizeHeight);

		} 
		else 
		{
			width = getSuggestedMinimumWidth();
			if (width == 0)
				width = getDefaultWidth(); 
			height = getSuggestedMinimumHeight();
			if (height == 0)
				height = getDefaultWidth();
		}
		
		setMeasuredDimension(width, height);
		// mRadius is the full side length, not half of it; onLayout uses mRadius/2 as the center.
		mRadius = Math.max(getMeasuredWidth(), getMeasuredHeight());

		final int count = getChildCount();
		final int size = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
		
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			if(child.getVisibility() == GONE)
				continue;

			int makeMeasureSpec = -1;

			if (child.getId() == R.id.id_circle_menu_item_center)
				makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mRadius * RADIO_DEFAULT_CENTERITEM_DIMENSION),
						MeasureSpec.EXACTLY);
			else
				makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

			child.measure(makeMeasureSpec, makeMeasureSpec);
		}

		// Overwrites any value from setPadding(float) on every measure pass.
		mPadding = RADIO_PADDING_LAYOUT * mRadius;
	}
	
	/**
	 * 设置菜单条目的图标和文本
	 */
	public void setMenuItemIconsAndTexts(ArrayList<String> imgs, ArrayList<String> texts)
	{
		mItemImgs = imgs;
		mItemTexts = texts;
		

		// The count is the smaller list size when both lists are given, so 5 images and 3 texts
		// make 3 items. New views are appended to any existing children.
		if (imgs.size() == 0 && texts.size() == 0)
			throw new IllegalArgumentException("菜单项文本和图片至少设置其一");

		mMenuItemCount = imgs == null ? texts.size() : imgs.size();

		if (imgs != null && texts != null)
		{
			mMenuItemCount = Math.min(imgs.size(), texts.size());
		}
		addMenuItems();
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener mOnMenuItemClickListener)
	{
		this.mOnMenuItemClickListener = mOnMenuItemClickListener;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int layoutRadius = mRadius;
		final int count = getChildCount();
		final int childSize = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
		float angleDelay = 45;
		// Fewer than 7 children share 360 degrees evenly, so 4 gives 90 each; more children use a
		// fixed 45. The count includes the center child and GONE children.
		if(getChildCount() < 7)
			angleDelay = 360f / getChildCount();

		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			if(child.getId() == R.id.id_circle_menu_item_center || child.getVisibility() == GONE)
				continue;

			mStartAngle %= 360;

			// This is the distance from the center to each item's center. With mRadius 600,
			// childSize 150 and mPadding 50, tmp is 300-75-50 = 175, scaled to about 227.5. At
			// angle 0 this gives le = 300 + round(227.5 - 75) = 453 and ti = 225.
			float tmp = layoutRadius / 2f - childSize / 2 - mPadding;
			tmp *= 1.300000011920929;

			int le = layoutRadius / 2 + (int) Math.round(tmp * Math.cos(Math.toRadians(mStartAngle)) - 1 / 2f * childSize);
			// Screen y grows downward, so increasing angles move clockwise, starting from the
			// right side.
			int ti = layoutRadius / 2 + (int) Math.round(tmp * Math.sin(Math.toRadians(mStartAngle)) - 1 / 2f * childSize);

			child.layout(le, ti, le + childSize, ti + childSize);

			mStartAngle += angleDelay;
		}
	}
	
	/**
	 * Add the menu items to the view
	 */
	private void addMenuItems()
	{
		LayoutInflater mInflater = LayoutInflater.from(getContext());

		for (int i = 0; i < mMenuItemCount; i++)
		{
			final int j = i;
			// Inflating against the parent without attaching gives the child this layout's params
			// before addView.
			View view = mInflater.inflate(mMenuItemLayoutId, this, false);
			ImageView iv = (ImageView) view.findViewById(R.id.id_circle_menu_item_image);
			TextView tv = (TextView) view.findViewById(R.id.id_circle_menu_item_text);

			if (iv != null)
			{
				iv.setVisibility(View.VISIBLE);
				ImgUtil.displayImage(mItemImgs.get(i), iv);
				
				// j is a final copy of i for the listener; mOnMenuItemClickListener is read at
				// click time, so it may be set later.
				iv.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mOnMenuItemClickListener != null)
							mOnMenuItemClickListener.itemClick(v, j);
					}
				});
			}
			
			if (tv != null)
			{
				// The text is set but kept hidden; only the image shows.
				tv.setVisibility(View.GONE);
				tv.setText(mItemTexts.get(i));
			}
			
			addView(view);
		}
	}

	/**
	 * 菜单项的点击监听接口
	 * 
	 */
	public static interface OnMenuItemClickListener
	{
		void itemClick(View view, int pos);
		
		void itemCenterClick(View view);
	}
	
	public void setPadding(float mPadding)
	{
		this.mPadding = mPadding;
	}
	
	private int getDefaultWidth()
	{
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The smaller of screen width and height, in pixels.
		return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	public void setMenuItemLayoutId(int menuItemLayoutId)
	{
		this.mMenuItemLayoutId = menuItemLayoutId;
	}
}
