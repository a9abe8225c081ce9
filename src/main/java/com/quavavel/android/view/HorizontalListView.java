/*
 * Adapter list that keeps one child for every adapter row, all side by side, and scrolls by
 * shifting them through mOffset rather than recycling. The data observer and setAdapter set
 * mDataChanged and request layout. onMeasure then rebuilds the children through fillRows and sums
 * their widths into mContentWidth, and positionRows places them from mOffset, clamped to
 * 0..maxOffset. Touches go to a GestureDetector first; a mostly horizontal scroll sets mDragging,
 * which lets onInterceptTouchEvent take the rest of the gesture from the rows. Flings run on the
 * Scroller, which is read back in computeScroll.
 */
package com.quavavel.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：adapter的每一行从左到右排列，左右滑动浏览，点击一行回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter mAdapter;
	/** 向左滚动的距离 */
	private int mOffset;
	/** 所有行的总宽度 */
	private int mContentWidth;
	/**
	 * True at the start, so the first measure builds the rows.
	 */
	private boolean mDataChanged = true;
	/**
	 * Set by onScroll and cleared at the end of each gesture in dispatchTouchEvent.
	 */
	private boolean mDragging;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated()
		{
			onChanged();
		}
	};

	public HorizontalListView(Context context)
	{
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		// The old rows came from the previous adapter, so they are removed before fillRows could
		// offer them for reuse.
		removeAllViewsInLayout();
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
		if (position >= 0 && position < getChildCount())
		{
			// Child index equals adapter position here; the row's left edge moves to the left
			// padding, so a row at 250 with padding 10 adds 240 before clamping.
			mOffset += getChildAt(position).getLeft() - getPaddingLeft();
			positionRows();
		}
	}

	/**
	 * 按adapter重新生成所有行，旧的行作为convertView复用
	 */
	private void fillRows()
	{
		mDataChanged = false;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// A convertView is offered only when there is one view type, matched by index to the row
		// it was before.
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++)
		{
			View row = mAdapter.getView(i, reuse && i < old.length ? old[i] : null, this);
			LayoutParams lp = row.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// addViewInLayout avoids triggering another layout request while measuring.
			addViewInLayout(row, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mDataChanged)
			fillRows();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Rows get at most the inner height, or no limit when the parent gives none.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View row = getChildAt(i);
			LayoutParams lp = row.getLayoutParams();
			// A positive lp.width is used exactly; other widths are measured without a limit.
			int childWidthSpec = lp.width > 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			row.measure(childWidthSpec, childHeightSpec);
			mContentWidth += row.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, row.getMeasuredHeight());
		}
		int height = maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY)
			height = heightSize;
		else if (heightMode == MeasureSpec.AT_MOST)
			height = Math.min(height, heightSize);
		// In a bounded parent the view takes the offered width, and the rest becomes scroll range.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentWidth + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		positionRows();
	}

	private int maxOffset()
	{
		// For example, rows totalling 1000 in a 400 inner width allow offsets 0..600; content
		// narrower than the view allows only 0.
		return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	/**
	 * 按当前滚动距离摆放各行
	 */
	private void positionRows()
	{
		// Clamping here covers drags, flings, setSelection and size changes alike.
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++)
		{
			View row = getChildAt(i);
			row.layout(x, y, x + row.getMeasuredWidth(), y + row.getMeasuredHeight());
			x += row.getMeasuredWidth();
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			mOffset = mScroller.getCurrX();
			positionRows();
			// Asks for another frame until the fling ends.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The detector sees every event, including ones a row handles, so a drag can start over a
		// row.
		boolean handled = mGesture.onTouchEvent(ev);
		// |= counts the event as handled if either the detector or normal dispatch took it.
		handled |= super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			mDragging = false;
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// 横向拖动开始后，事件不再交给行里的View
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consuming every touch that reaches the list keeps the gesture's later events coming
		// here.
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// A new touch stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// A drag starts only when the step is more horizontal than vertical, and then lasts
			// until the gesture ends.
			if (!mDragging && Math.abs(distanceX) > Math.abs(distanceY))
			{
				mDragging = true;
				// Stops an enclosing scroller from intercepting the rest of this gesture.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging)
			{
				// distanceX is positive when the finger moves left, which raises the offset.
				mOffset += (int) distanceX;
				positionRows();
			}
			return mDragging;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			if (!mDragging)
				return false;
			// The fling runs in offset space, bounded to 0..maxOffset; velocity is negated because
			// a leftward fling has negative velocity but raises the offset.
			mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
			ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				View row = getChildAt(i);
				// Rows are laid out in adapter order, so child index i is the adapter position
				// passed to the listener.
				if (e.getX() >= row.getLeft() && e.getX() < row.getRight())
				{
					performItemClick(row, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	}
}
