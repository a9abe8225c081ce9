/*
 * Holds a single public long time value given at construction.
 */
package com.quavavel.android.bean;

public class EventUpdateTime {

	public long time;

	public EventUpdateTime(long time) {
		this.time = time;
	}
}
