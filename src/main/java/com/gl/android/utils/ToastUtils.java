package com.gl.android.utils;

public class ToastUtils {

	public static void show(String msg) {
		ToastUtil.show(msg);
	}

}
