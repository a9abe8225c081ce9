/*
 * Holds one string value for each of fifteen parts, from banxing to xiuzi, named like the ids in
 * CustomizeIdBean but without the Id suffix. Values arrive through the full constructor or the
 * setters and leave only through the getters. Unlike CustomizeIdBean, it has no toString override,
 * so printing an instance shows the default Object form.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class CustomizeInfoBean implements Serializable {

	/**
	 * Fixed serialization id, so that saved instances stay readable while the layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6434612613735640419L;
	private String banxing;//版型
	private String mianliao;//面料
	private String lingziStyle;//领子样式
	private String shanglingmian;//上领面
	private String shanglingli;//上领里
	private String koudaiStyle;//扣袋样式
	private String koudai;//扣带
	private String xiukouStyle;//袖口样式
	private String xiukoumian;//袖口面
	private String xiukouli;//袖口里
	private String button;//扣子
	private String houpian;//后片
	private String xiabai;//下摆
	private String menjin;//门襟
	private String xiuzi;  //袖子
	/**
	 * Leaves every field null until the setters run.
	 */
	public CustomizeInfoBean(){}
	/**
	 * Arguments are taken in field declaration order. All of them are String, so a swapped pair
	 * compiles and lands in the wrong field.
	 */
	public CustomizeInfoBean(String banxing, String mianliao, String lingziStyle, String shanglingmian, String shanglingli, String koudaiStyle, String koudai, String xiukouStyle, String xiukoumian, String xiukouli, String button, String houpian, String xiabai, String menjin,String xiuzi) {
		this.banxing = banxing;
		this.mianliao = mianliao;
		this.lingziStyle = lingziStyle;
		this.shanglingmian = shanglingmian;
		this.shanglingli = shanglingli;
		this.koudaiStyle = koudaiStyle;
		this.koudai = koudai;
		this.xiukouStyle = xiukouStyle;
		this.xiukoumian = xiukoumian;
		this.xiukouli = xiukouli;
		this.button = button;
		this.houpian = houpian;
		this.xiabai = xiabai;
		this.menjin = menjin;
		this.xiuzi = xiuzi;
	}

	/**
	 * Accessors come in a different order from the fields, but each pair still reads and writes
	 * only its own field.
	 */
	public String getKoudaiStyle() {
		return koudaiStyle;
	}

	public void setKoudaiStyle(String koudaiStyle) {
		this.koudaiStyle = koudaiStyle;
	}

	public String getLingziStyle() {
		return lingziStyle;
	}

	public void setLingziStyle(String lingziStyle) {
		this.lingziStyle = lingziStyle;
	}

	public String getXiukoumian() {
		return xiukoumian;
	}

	public void setXiukoumian(String xiukoumian) {
		this.xiukoumian = xiukoumian;
	}

	/**
	 * Stores and returns the reference as given; no setter here copies, trims or checks its value.
	 */
	public String getXiuzi() {
		return xiuzi;
	}

	public void setXiuzi(String xiuzi) {
		this.xiuzi = xiuzi;
	}

	public String getBanxing() {
		return banxing;
	}

	public void setBanxing(String banxing) {
		this.banxing = banxing;
	}

	public String getMianliao() {
		return mianliao;
	}

	public void setMianliao(String mianliao) {
		this.mianliao = mianliao;
	}

	public String getShanglingmian() {
		return shanglingmian;
	}

	public void setShanglingmian(String shanglingmian) {
		this.shanglingmian = shanglingmian;
	}

	public String getShanglingli() {
		return shanglingli;
	}

	public void setShanglingli(String shanglingli) {
		this.shanglingli = shanglingli;
	}

	public String getKoudai() {
		return koudai;
	}

	public void setKoudai(String koudai) {
		this.koudai = koudai;
	}

	public String getXiukouStyle() {
		return xiukouStyle;
	}

	public void setXiukouStyle(String xiukouStyle) {
		this.xiukouStyle = xiukouStyle;
	}

	public String getXiukouli() {
		return xiukouli;
	}

	public void setXiukouli(String xiukouli) {
		this.xiukouli = xiukouli;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getHoupian() {
		return houpian;
	}

	public void setHoupian(String houpian) {
		this.houpian = houpian;
	}

	public String getXiabai() {
		return xiabai;
	}

	public void setXiabai(String xiabai) {
		this.xiabai = xiabai;
	}

	public String getMenjin() {
		return menjin;
	}

	/**
	 * Like the other setters, it accepts null, and the matching getter then returns null.
	 */
	public void setMenjin(String menjin) {
		this.menjin = menjin;
	}
}
