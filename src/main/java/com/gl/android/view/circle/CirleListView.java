package com.gl.android.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavavel.android.R;

/**
 * Lays the adapter's items on a circle (as CircleMenuLayout does). showAround(center, edge)
 * centres the ring on the first anchor and runs it through the second, whose slot stays free.
 * Every item except the selected one carries a one-shot Runnable under R.id.bg that marks it
 * selected (background sel_circle_).
 */
public class CirleListView extends ViewGroup {

	private float mCenterX = -1;
	private float mCenterY;
	private float mRadius;
	/** angle of the free slot, in radians */
	private double mFreeAngle = Math.PI;
	private int mItemSize;

	public CirleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(CircleMenuAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		markSelected(null);
	}

	private void markSelected(View selected) {
		for (int i = 0; i < getChildCount(); i++) {
			final View item = getChildAt(i);
			item.setSelected(item == selected);
			item.setBackgroundResource(item == selected ? R.drawable.sel_circle_ : 0);
			item.setTag(R.id.bg, item == selected ? null : new Runnable() {
				@Override
				public void run() {
					markSelected(item);
				}
			});
		}
	}

	public void showAround(View center, View edge) {
		int[] me = new int[2];
		int[] a = new int[2];
		int[] b = new int[2];
		getLocationInWindow(me);
		center.getLocationInWindow(a);
		edge.getLocationInWindow(b);
		mCenterX = a[0] - me[0] + center.getWidth() / 2f;
		mCenterY = a[1] - me[1] + center.getHeight() / 2f;
		float bx = b[0] - me[0] + edge.getWidth() / 2f;
		float by = b[1] - me[1] + edge.getHeight() / 2f;
		mItemSize = Math.max(edge.getWidth(), edge.getHeight());
		mRadius = (float) Math.hypot(bx - mCenterX, by - mCenterY);
		if (mRadius > mItemSize) {
			mFreeAngle = Math.atan2(by - mCenterY, bx - mCenterX);
		} else {
			// the anchors overlap: use a ring of a third of the view
			mRadius = Math.min(getWidth(), getHeight()) / 3f;
		}
		requestLayout();
	}

	private int itemSize() {
		return mItemSize > 0 ? mItemSize : Math.min(getMeasuredWidth(), getMeasuredHeight()) / 8;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int spec = MeasureSpec.makeMeasureSpec(itemSize(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float cx = mCenterX;
		float cy = mCenterY;
		float radius = mRadius;
		if (cx < 0) {
			cx = (r - l) / 2f;
			cy = (b - t) / 2f;
			radius = Math.min(r - l, b - t) / 3f;
		}
		int count = getChildCount();
		int size = itemSize();
		for (int i = 0; i < count; i++) {
			double angle = mFreeAngle + 2 * Math.PI * (i + 1) / (count + 1);
			int left = Math.round(cx + (float) (radius * Math.cos(angle)) - size / 2f);
			int top = Math.round(cy + (float) (radius * Math.sin(angle)) - size / 2f);
			getChildAt(i).layout(left, top, left + size, top + size);
		}
	}

}
