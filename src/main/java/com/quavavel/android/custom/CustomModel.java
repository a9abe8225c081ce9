/*
 * Immutable pair of a pid and an id for one chosen customization part, both set once in the
 * constructor.
 */
package com.quavavel.android.custom;

/**
 * 已选的一个定制部件：pid 部位id，id 选项id
 */
public class CustomModel {
	private String pid;
	private String id;
	public CustomModel(String pid, String id) {
		this.pid = pid;
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public String getId() {
		return id;
	}
}
