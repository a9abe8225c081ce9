/*
 * Serializable set of body measurements for one named profile, with every value stored as a
 * string. Each measurement and the name has a setter, while id and the default marker can only be
 * read. Values are kept exactly as given, with no unit or number checks.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

/**
 * 量体数据 (code 150 的 data.list 元素, code 151/188 的 data.list)，经 Intent 传递
 */
public class MarkBean implements Serializable {

	/**
	 * A fixed serialization id keeps profiles passed in Intents readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 9124496938745229317L;

	private String id;
	private String name;//标签名
	/**
	 * This is text, not a flag: the string "1" marks the default profile, so it is compared as a
	 * string.
	 */
	private String def;//"1" 为默认
	/**
	 * Every measurement is a string, so any arithmetic on it needs parsing first, and setters
	 * accept empty or non-numeric text as is.
	 */
	private String height;//身高
	private String weight;//体重
	private String lingwei;//领围
	private String jiankuan;//肩宽
	private String biwei;//臂围
	private String yaowei;//腰围
	private String xiongwei;//胸围
	private String xiuchang;//袖长
	private String yichang;//衣长
	private String xiuzhou;//袖肘
	private String xiukou;//袖口

	/**
	 * id and def have no setters, so only deserialization can fill them.
	 */
	public String getId() {
		return id;
	}

	public String getDef() {
		return def;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getBiwei() {
		return biwei;
	}

	public void setBiwei(String biwei) {
		this.biwei = biwei;
	}

	public String getYaowei() {
		return yaowei;
	}

	public void setYaowei(String yaowei) {
		this.yaowei = yaowei;
	}

	public String getXiongwei() {
		return xiongwei;
	}

	public void setXiongwei(String xiongwei) {
		this.xiongwei = xiongwei;
	}

	public String getXiuchang() {
		return xiuchang;
	}

	public void setXiuchang(String xiuchang) {
		this.xiuchang = xiuchang;
	}

	public String getYichang() {
		return yichang;
	}

	public void setYichang(String yichang) {
		this.yichang = yichang;
	}

	public String getXiuzhou() {
		return xiuzhou;
	}

	public void setXiuzhou(String xiuzhou) {
		this.xiuzhou = xiuzhou;
	}

	public String getXiukou() {
		return xiukou;
	}

	public void setXiukou(String xiukou) {
		this.xiukou = xiukou;
	}
}
