/*
 * Fragment-based counterpart of the activity adapter base. Count, item lookup and id come from the
 * item list, with null counted as empty and the position used as the id.
 */
package com.quavavel.android.base;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以Fragment为上下文的列表adapter基类，子类只需实现getView
 */
public abstract class BaseAdapterFragmentExt<T> extends BaseAdapter {

	protected List<T> items;
	protected Fragment context;

	/**
	 * The list is kept by reference, so later edits to it show after a refresh.
	 */
	public BaseAdapterFragmentExt(List<T> items, Fragment context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
