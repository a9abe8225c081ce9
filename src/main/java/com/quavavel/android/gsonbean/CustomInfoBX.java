/*
 * Serializable holder for one int type id. The fixed serialVersionUID keeps stored copies readable
 * while the fields stay the same.
 */
package com.quavavel.android.gsonbean;

import java.io.Serializable;

/**
 * 版型 (CustomInfo.banxing)
 */
public class CustomInfoBX implements Serializable {

	private static final long serialVersionUID = 4564201469429350194L;

	private int tyid;//版型id 1-6

	public int getTyid() {
		return tyid;
	}
}
