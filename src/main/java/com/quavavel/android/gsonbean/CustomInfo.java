/*
 * Groups one CustomInfoBX value and fourteen MenuTwo values into a single Serializable object, one
 * field per option, each read and replaced through its own getter and setter with no validation or
 * defaults.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MenuTwo;

import java.io.Serializable;

/**
 * Serializable lets an instance be written by Java serialization, which only succeeds if each
 * non-null field's runtime type is itself serializable; otherwise writing throws
 * NotSerializableException.
 */
public class CustomInfo implements Serializable{
	/**
	 * The only field not typed MenuTwo; every other field below shares that one type, so they can
	 * be handled alike.
	 */
	private CustomInfoBX banxing;
	/**
	 * Every MenuTwo field starts null and stays null until its setter runs, so readers must allow
	 * a null for any option not yet set.
	 */
	private MenuTwo mianliao;
	private MenuTwo linzi;
	private MenuTwo shanglin;
	private MenuTwo xialin;
	private MenuTwo koudaiyangshi;
	private MenuTwo koudai;
	private MenuTwo xiukou;
	private MenuTwo xiumian;
	private MenuTwo xiuli;
	private MenuTwo niukou;
	private MenuTwo houpian;
	private MenuTwo xiabai;
	private MenuTwo menjin;
	private MenuTwo xiuzi;

	public CustomInfoBX getBanxing() {
		return banxing;
	}

	public void setBanxing(CustomInfoBX banxing) {
		this.banxing = banxing;
	}

	public MenuTwo getMianliao() {
		return mianliao;
	}

	public void setMianliao(MenuTwo mianliao) {
		this.mianliao = mianliao;
	}

	public MenuTwo getLinzi() {
		return linzi;
	}

	public void setLinzi(MenuTwo linzi) {
		this.linzi = linzi;
	}

	public MenuTwo getShanglin() {
		return shanglin;
	}

	public void setShanglin(MenuTwo shanglin) {
		this.shanglin = shanglin;
	}

	public MenuTwo getXialin() {
		return xialin;
	}

	public void setXialin(MenuTwo xialin) {
		this.xialin = xialin;
	}

	public MenuTwo getKoudaiyangshi() {
		return koudaiyangshi;
	}

	public void setKoudaiyangshi(MenuTwo koudaiyangshi) {
		this.koudaiyangshi = koudaiyangshi;
	}

	public MenuTwo getKoudai() {
		return koudai;
	}

	public void setKoudai(MenuTwo koudai) {
		this.koudai = koudai;
	}

	public MenuTwo getXiukou() {
		return xiukou;
	}

	public void setXiukou(MenuTwo xiukou) {
		this.xiukou = xiukou;
	}

	public MenuTwo getXiumian() {
		return xiumian;
	}

	public void setXiumian(MenuTwo xiumian) {
		this.xiumian = xiumian;
	}

	public MenuTwo getXiuli() {
		return xiuli;
	}

	public void setXiuli(MenuTwo xiuli) {
		this.xiuli = xiuli;
	}

	public MenuTwo getNiukou() {
		return niukou;
	}

	public void setNiukou(MenuTwo niukou) {
		this.niukou = niukou;
	}

	public MenuTwo getHoupian() {
		return houpian;
	}

	public void setHoupian(MenuTwo houpian) {
		this.houpian = houpian;
	}

	public MenuTwo getXiabai() {
		return xiabai;
	}

	public void setXiabai(MenuTwo xiabai) {
		this.xiabai = xiabai;
	}

	public MenuTwo getMenjin() {
		return menjin;
	}

	public void setMenjin(MenuTwo menjin) {
		this.menjin = menjin;
	}

	public MenuTwo getXiuzi() {
		return xiuzi;
	}

	public void setXiuzi(MenuTwo xiuzi) {
		this.xiuzi = xiuzi;
	}

}
