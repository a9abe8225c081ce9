/*
 * Serializable class with no data fields, so only its type carries meaning.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

/**
 * 返回到首页
 */
public class GoIndex implements Serializable{
	
	public GoIndex(){

	}

	private static final long serialVersionUID = 1L;

}
