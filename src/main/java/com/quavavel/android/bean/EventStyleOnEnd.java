/*
 * Carries one long time value, which is set by the constructor.
 */
package com.quavavel.android.bean;

public class EventStyleOnEnd {

	public long time;

	public EventStyleOnEnd(long time) {
		this.time = time;
	}
}
