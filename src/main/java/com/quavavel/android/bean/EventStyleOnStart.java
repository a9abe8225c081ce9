/*
 * Carries only one long time value, passed to the constructor.
 */
package com.quavavel.android.bean;

public class EventStyleOnStart {

	public long time;

	public EventStyleOnStart(long time) {
		this.time = time;
	}
}
