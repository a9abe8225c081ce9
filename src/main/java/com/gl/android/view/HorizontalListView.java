package com.gl.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip of adapter item views. Child 0 is the row (a LinearLayout) that holds one
 * view per adapter position; it is rebound when the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(HorizontalListView parent, View view, int position, long id);
	}

	private LinearLayout mRow;
	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		bindViews();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Rebinds each position, reusing the view already in its slot as convertView. */
	private void bindViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			final View item = mAdapter.getView(i, old, mRow);
			if (item != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(item, i);
			}
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(HorizontalListView.this, item, position,
								mAdapter.getItemId(position));
					}
				}
			});
		}
		while (mRow.getChildCount() > count) {
			mRow.removeViewAt(count);
		}
	}

}
