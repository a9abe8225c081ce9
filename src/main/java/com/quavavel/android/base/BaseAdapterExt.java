/*
 * Generic list adapter base holding an item list and an activity. Count, item lookup and id come
 * from the list, a null list counts as empty, and each position serves as its own id.
 */
package com.quavavel.android.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表adapter基类，子类只需实现getView
 */
public abstract class BaseAdapterExt<T> extends BaseAdapter {

	protected List<T> items;
	protected Activity context;

	/**
	 * The list is kept by reference, so later edits to it show after a refresh.
	 */
	public BaseAdapterExt(List<T> items, Activity context) {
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

	public List<T> getItems() {
		return items;
	}
}
