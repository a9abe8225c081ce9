/*
 * Plain data holder with nine string properties, each with a getter and setter and no other logic;
 * every value stays null until it is set, for example by a JSON mapper or by the caller.
 */
package com.quavavel.android.custom;

public class DefaultModel {
	private String lingzi;
	private String menjin;//门襟
	private String xiabai;//下摆
	private String houzhe;//后折
	private String xiukou;//袖口
	private String koudai;//口袋
	private String yixiu;
	private String kouzi;
	public String getLingzi() {
		return lingzi;
	}
	public void setLingzi(String lingzi) {
		this.lingzi = lingzi;
	}
	public String getMenjin() {
		return menjin;
	}
	public void setMenjin(String menjin) {
		this.menjin = menjin;
	}
	public String getXiabai() {
		return xiabai;
	}
	public void setXiabai(String xiabai) {
		this.xiabai = xiabai;
	}
	public String getHouzhe() {
		return houzhe;
	}
	public void setHouzhe(String houzhe) {
		this.houzhe = houzhe;
	}
	public String getXiukou() {
		return xiukou;
	}
	public void setXiukou(String xiukou) {
		this.xiukou = xiukou;
	}
	public String getKoudai() {
		return koudai;
	}
	public void setKoudai(String koudai) {
		this.koudai = koudai;
	}
	public String getYixiu() {
		return yixiu;
	}
	public void setYixiu(String yixiu) {
		this.yixiu = yixiu;
	}
	public String getKouzi() {
		return kouzi;
	}
	public void setKouzi(String kouzi) {
		this.kouzi = kouzi;
	}
	
	/**
	 * Follows the same getter/setter pattern as the fields above, although it is declared after
	 * their accessors.
	 */
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	
	
}
