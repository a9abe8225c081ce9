/*
 * Holds one set of body measurements as eleven strings and can flatten them into a single
 * comma-separated line. Values go in through the eleven-argument constructor or the setters. They
 * come out through the getters or through toString, which follows field declaration order.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class BodyMeasureBean implements Serializable {

	/**
	 * Keeps the serialized form stable across recompiles while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4952309690484596269L;
	/**
	 * Every measurement is kept as a string, and nothing here parses values, checks units or
	 * rejects empty input.
	 */
	private String height;
	private String weight;
	private String lingwei;
	private String jiankuan;
	private String houzhongyichang;
	private String jingquanxiongwei;
	private String jingyaowei;
	private String xiuchang;
	private String jingxiubiwei;
	private String jingxiuzhou;
	private String jingxiukou;

	/**
	 * Leaves all eleven fields null, and each one prints as "null" in toString until it is set.
	 */
	public BodyMeasureBean() {
	}
	/**
	 * Parameters map one-to-one onto fields in declaration order. All of them are String, so
	 * swapping two arguments compiles without any warning.
	 */
	public BodyMeasureBean(String height, String weight, String lingwei,
			String jiankuan, String houzhongyichang, String jingquanxiongwei,
			String jingyaowei, String xiuchang, String jingxiubiwei,
			String jingxiuzhou, String jingxiukou) {
		super();
		this.height = height;
		this.weight = weight;
		this.lingwei = lingwei;
		this.jiankuan = jiankuan;
		this.houzhongyichang = houzhongyichang;
		this.jingquanxiongwei = jingquanxiongwei;
		this.jingyaowei = jingyaowei;
		this.xiuchang = xiuchang;
		this.jingxiubiwei = jingxiubiwei;
		this.jingxiuzhou = jingxiuzhou;
		this.jingxiukou = jingxiukou;
	}
	
	/**
	 * 获取身高的数据
	 * 
	 * @return
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getLingwei() {
		return lingwei;
	}

	public void setLingwei(String lingwei) {
		this.lingwei = lingwei;
	}

	public String getJiankuan() {
		return jiankuan;
	}

	public void setJiankuan(String jiankuan) {
		this.jiankuan = jiankuan;
	}

	public String getHouzhongyichang() {
		return houzhongyichang;
	}

	public void setHouzhongyichang(String houzhongyichang) {
		this.houzhongyichang = houzhongyichang;
	}

	public String getJingquanxiongwei() {
		return jingquanxiongwei;
	}

	public void setJingquanxiongwei(String jingquanxiongwei) {
		this.jingquanxiongwei = jingquanxiongwei;
	}

	public String getJingyaowei() {
		return jingyaowei;
	}

	public void setJingyaowei(String jingyaowei) {
		this.jingyaowei = jingyaowei;
	}

	public String getXiuchang() {
		return xiuchang;
	}

	public void setXiuchang(String xiuchang) {
		this.xiuchang = xiuchang;
	}

	public String getJingxiubiwei() {
		return jingxiubiwei;
	}

	public void setJingxiubiwei(String jingxiubiwei) {
		this.jingxiubiwei = jingxiubiwei;
	}

	public String getJingxiuzhou() {
		return jingxiuzhou;
	}

	public void setJinxiuzhou(String jingxiuzhou) {
		this.jingxiuzhou = jingxiuzhou;
	}

	public String getJingxiukou() {
		return jingxiukou;
	}

	public void setJingxiukou(String jingxiukou) {
		this.jingxiukou = jingxiukou;
	}
	@Override
	public String toString() {
		// Joins the eleven fields with commas in declaration order. With height "175", weight "70"
		// and the rest null, it returns "175,70,null,null,null,null,null,null,null,null,null".
		return height+","+weight+","+lingwei+","+jiankuan+","+houzhongyichang+","+jingquanxiongwei+","+jingyaowei+","+
		xiuchang+","+jingxiubiwei+","+jingxiuzhou+","+jingxiukou;
	}
}
