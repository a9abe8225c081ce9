/*
 * Holds a list of FirstLevelModel items under data, with only a getter and setter.
 */
package com.quavavel.android.custom;

import java.util.ArrayList;

public class MenuModel {

	private ArrayList<FirstLevelModel> data;

	public ArrayList<FirstLevelModel> getData() {
		return data;
	}

	public void setData(ArrayList<FirstLevelModel> data) {
		this.data = data;
	}
}
