/*
 * Holds one chosen garment style: its tyid and name plus one MenuTwo for each of fourteen
 * customizable parts. Each part field starts as its own new MenuTwo, so every part getter returns
 * a non-null item with id "0" until a setter stores something else. Getters return the stored
 * object itself, not a copy, so edits made through a returned MenuTwo show up in this bean.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class BanXingBean implements  Serializable{
	/**
	 * Fixed so that a serialized bean can still be read back after recompiling, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -2491865749984383778L;
	//款式id
	private String tyid ;
	//款式名字
	private String name ;
	//面料
	private MenuTwo mianliao  =new MenuTwo();
	//领子版样式
	private MenuTwo lingziStyle  =new MenuTwo();
	  //上领面
	  private MenuTwo shanglingmian =new MenuTwo();
	  //上领里
	  private MenuTwo shanglingli =new MenuTwo();
	  //扣袋样式
	  private MenuTwo koudaiStyle =new MenuTwo();
	  //扣袋
	  private MenuTwo koudai =new MenuTwo();
	  //袖口样式
	  private MenuTwo xiukouStyle =new MenuTwo();
	  //袖口面
	  private MenuTwo xiukoumian  =new MenuTwo();
	  //袖口里
	  private MenuTwo xiukouli =new MenuTwo();
	  //扣子
	  private MenuTwo button =new MenuTwo();
	  //后片
	  private MenuTwo houpian =new MenuTwo();
	  //下摆
	  private MenuTwo xiabai =new MenuTwo();
	  //门襟
	  private MenuTwo menjin =new MenuTwo();
	  //袖子
	  private MenuTwo xiuzi  =new MenuTwo();
	/**
	 * 获取款式的id
	 * @return
	 */
	public String getTyid(){
		// No initializer sets tyid, so it is null until setTyid runs.
		return tyid;
	}

	public void setTyid(String tyid){
		this.tyid = tyid;
	}
	/**
	 * 获取名字
	 * @return
	 */
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	/**
	 * 获取面料的实体类
	 * @return
	 */
	public MenuTwo getMianliao() {
		return mianliao;
	}


	public void setMianliao(MenuTwo mianliao) {
		// Replaces the whole part object. Passing null makes getMianliao return null and drops the
		// non-null default from the field initializer. The same holds for every part setter below.
		this.mianliao = mianliao;
	}

	/**
	 * 领样式的实体类
	 * @return
	 */
	public MenuTwo getLingziStyle() {
		return lingziStyle;
	}

	public void setLingziStyle(MenuTwo lingziStyle) {
		this.lingziStyle = lingziStyle;
	}

	/**
	 * 上领面的实体类
	 * @return
	 */
	public MenuTwo getShanglingmian() {
		return shanglingmian;
	}


	public void setShanglingmian(MenuTwo shanglingmian) {
		this.shanglingmian = shanglingmian;
	}
	
	/**
	 * 上领里
	 * @return
	 */
	public MenuTwo getShanglingli() {
		return shanglingli;
	}


	public void setShanglingli(MenuTwo shanglingli) {
		this.shanglingli = shanglingli;
	}
	/**
	 * 扣带样式
	 * @return
	 */
	public MenuTwo getKoudaiStyle() {
		return koudaiStyle;
	}


	public void setKoudaiStyle(MenuTwo koudaiStyle) {
		this.koudaiStyle = koudaiStyle;
	}

	/**
	 * 扣带
	 * @return
	 */
	public MenuTwo getKoudai() {
		return koudai;
	}

	
	public void setKoudai(MenuTwo koudai) {
		// The reference is stored as given, so storing one MenuTwo in two parts makes an edit to
		// it visible through both getters.
		this.koudai = koudai;
	}

	/**
	 * 袖口样式
	 * @return
	 */
	public MenuTwo getXiukouStyle() {
		return xiukouStyle;
	}

	
	public void setXiukouStyle(MenuTwo xiukouStyle) {
		this.xiukouStyle = xiukouStyle;
	}

	/**
	 * 袖口面
	 * @return
	 */
	public MenuTwo getXiukoumian() {
		return xiukoumian;
	}

	
	public void setXiukoumian(MenuTwo xiukoumian) {
		this.xiukoumian = xiukoumian;
	}

	/**
	 * 袖口里
	 * @return
	 */
	public MenuTwo getXiukouli() {
		return xiukouli;
	}

	
	public void setXiukouli(MenuTwo xiukouli) {
		this.xiukouli = xiukouli;
	}

	/**
	 * 纽扣
	 * @return
	 */
	public MenuTwo getButton() {
		return button;
	}

	
	public void setButton(MenuTwo button) {
		this.button = button;
	}

	/**
	 * 后片
	 * @return
	 */
	public MenuTwo getHoupian() {
		return houpian;
	}

	
	public void setHoupian(MenuTwo houpian) {
		this.houpian = houpian;
	}

	/**
	 * 下摆
	 * @return
	 */
	public MenuTwo getXiabai() {
		return xiabai;
	}

	
	public void setXiabai(MenuTwo xiabai) {
		this.xiabai = xiabai;
	}

	/**
	 * 门襟
	 * @return
	 */
	public MenuTwo getMenjin() {
		return menjin;
	}

	
	public void setMenjin(MenuTwo menjin) {
		this.menjin = menjin;
	}

   /**
    * 袖子
    * @return
    */
	public MenuTwo getXiuzi() {
		return xiuzi;
	}

	public void setXiuzi(MenuTwo xiuzi) {
		// This is the last part setter, and like the others it keeps the caller's reference rather
		// than copying it.
		this.xiuzi = xiuzi;
	}

}
