// Stand-in for sephiroth HListView's AbsHListView: horizontal drag scrolling, tap = item click, scroll reports.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener mOnScrollListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/** Width of all items laid out side by side, padding included. */
	protected int mContentWidth;

	public AbsHListView(Context context) {
		this(context, null);
	}

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
		reportScroll();
	}

	/** Tells the scroll listener which items are in view. */
	protected void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int count = getChildCount();
		int left = getScrollX();
		int right = left + getWidth();
		int first = -1;
		int visible = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getRight() > left && child.getLeft() < right) {
				if (first < 0) {
					first = i;
				}
				visible++;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), visible, count);
	}

	private void setScrollState(int state) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(this, state);
		}
	}

	/** Keeps the scroll inside the content. */
	protected void clampScroll() {
		int max = Math.max(0, mContentWidth - getWidth());
		int x = Math.min(Math.max(getScrollX(), 0), max);
		if (x != getScrollX()) {
			scrollTo(x, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			if (mDragging) {
				scrollBy((int) (mLastX - ev.getX()), 0);
				clampScroll();
				mLastX = ev.getX();
			}
			return true;
		// Lifting the finger stops the scroll where it is, so SCROLL_STATE_FLING is never
		// reported, whereas the library flings with the release velocity and reports FLING until
		// it settles.
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				// A tap clicks the item under the finger at once, with no pressed highlight and no
				// long-press, both of which the library's list handles.
				clickAt(ev.getX());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		getParent().requestDisallowInterceptTouchEvent(true);
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void clickAt(float x) {
		ListAdapter adapter = getAdapter();
		int cx = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (cx >= child.getLeft() && cx < child.getRight()) {
				if (adapter != null && adapter.isEnabled(i)) {
					performItemClick(child, i, adapter.getItemId(i));
				}
				return;
			}
		}
	}
}
