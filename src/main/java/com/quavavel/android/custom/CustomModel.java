package com.quavavel.android.custom;

/**
 * 已选的一个定制部件：pid 部位id，id 选项id
 */
public class CustomModel {
	private String pid;
	private String id;
	public String getPid() {
		return pid;
	}
	public String getId() {
		return id;
	}
}
