package com.gl.android.utils;

public class Messages {

	public static void show(String msg) {
		ToastUtil.show(msg);
	}

}
