/*
 * One embroidery option built in code through the constructor. Only its selection flag can change
 * afterwards; state records which of the five option kinds it belongs to.
 */
package com.quavavel.android.ui.activity.need;

/**
 * 刺绣选项：state 1 位置 2 字体 3 颜色 4 图案 5 手绘
 */
public class CiXiuInfo {
	private String id;
	private String name;
	private String img;//图标
	private int state;
	/**
	 * The constructor leaves this unset, so a new option starts at 0 and is unselected until
	 * setIsSelected(1).
	 */
	private int isSelected;//1 选中

	public CiXiuInfo(String id, String name, String img, int state) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getState() {
		return state;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
}
