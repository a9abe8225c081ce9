/*
 * Holds the id chosen for each of fifteen parts, from banxingId to xiuziId, as strings, and can
 * flatten them into one comma-separated line. The ids go in through the full constructor or the
 * setters. toString reads them back in field declaration order, not in the order the accessors are
 * written. CustomizeInfoBean keeps the same fifteen parts under the same names without the Id
 * suffix.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class CustomizeIdBean implements Serializable {
	/**
	 * Fixed so that stored instances stay readable after recompiling with a compatible layout.
	 */
	private static final long serialVersionUID = -325915286542704789L;
	private String banxingId;//版型id
	private String mianliaoId;//面料id
	private String lingziStyleId;//领子版样式id
	private String shanglingmianId;//上领面id
	private String shanglingliId;//上领里id
	private String koudaiStyleId;//扣带样式id
	private String koudaiId;//扣带id
	private String xiukouStyleId;//袖口样式id
	private String xiukoumianId;//袖口面id
	private String xiukouliId;//袖口里id
	private String buttonId;//扣子id
	private String houpianId;//后片id
	private String xiabaiId;//下摆id
	private String menjinId;//门襟id
	private String xiuziId;//袖子id

	/**
	 * Leaves every id null, and each prints as "null" in toString until it is set.
	 */
	public CustomizeIdBean(){}
	/**
	 * Arguments follow field declaration order, which is also toString order. All fifteen are
	 * String, so a swapped pair compiles and silently lands in the wrong field.
	 */
	public CustomizeIdBean(String banxingId, String mianliaoId, String lingziStyleId, String shanglingmianId, String shanglingliId, String koudaiStyleId, String koudaiId, String xiukouStyleId, String xiukoumianId, String xiukouliId, String buttonId, String houpianId, String xiabaiId, String menjinId, String xiuziId) {
		this.banxingId = banxingId;
		this.mianliaoId = mianliaoId;
		this.lingziStyleId = lingziStyleId;
		this.shanglingmianId = shanglingmianId;
		this.shanglingliId = shanglingliId;
		this.koudaiStyleId = koudaiStyleId;
		this.koudaiId = koudaiId;
		this.xiukouStyleId = xiukouStyleId;
		this.xiukoumianId = xiukoumianId;
		this.xiukouliId = xiukouliId;
		this.buttonId = buttonId;
		this.houpianId = houpianId;
		this.xiabaiId = xiabaiId;
		this.menjinId = menjinId;
		this.xiuziId = xiuziId;
	}

	/**
	 * Accessors are grouped differently from the fields, but each getter and setter pair touches
	 * only its own field.
	 */
	public String getKoudaiStyleId() {
		return koudaiStyleId;
	}
	public void setKoudaiStyleId(String koudaiStyleId) {
		this.koudaiStyleId = koudaiStyleId;
	}
	public String getLingziStyleId() {
		return lingziStyleId;
	}

	public void setLingziStyleId(String lingziStyleId) {
		this.lingziStyleId = lingziStyleId;
	}

	public String getXiukoumianId() {
		return xiukoumianId;
	}

	public void setXiukoumianId(String xiukoumianId) {
		this.xiukoumianId = xiukoumianId;
	}


	public String getBanxingId() {
		return banxingId;
	}

	public void setBanxingId(String banxingId) {
		this.banxingId = banxingId;
	}

	public String getMianliaoId() {
		return mianliaoId;
	}

	public void setMianliaoId(String mianliaoId) {
		this.mianliaoId = mianliaoId;
	}

	public String getShanglingmianId() {
		return shanglingmianId;
	}

	public void setShanglingmianId(String shanglingmianId) {
		this.shanglingmianId = shanglingmianId;
	}

	public String getShanglingliId() {
		return shanglingliId;
	}

	public void setShanglingliId(String shanglingliId) {
		this.shanglingliId = shanglingliId;
	}

	public String getKoudaiId() {
		return koudaiId;
	}

	public void setKoudaiId(String koudaiId) {
		this.koudaiId = koudaiId;
	}

	public String getXiukouStyleId() {
		return xiukouStyleId;
	}

	public void setXiukouStyleId(String xiukouStyleId) {
		this.xiukouStyleId = xiukouStyleId;
	}

	public String getXiukouliId() {
		return xiukouliId;
	}

	public void setXiukouliId(String xiukouliId) {
		this.xiukouliId = xiukouliId;
	}

	public String getButtonId() {
		return buttonId;
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public String getHoupianId() {
		return houpianId;
	}

	public void setHoupianId(String houpianId) {
		this.houpianId = houpianId;
	}

	public String getXiabaiId() {
		return xiabaiId;
	}

	public void setXiabaiId(String xiabaiId) {
		this.xiabaiId = xiabaiId;
	}

	public String getMenjinId() {
		return menjinId;
	}

	public void setMenjinId(String menjinId) {
		this.menjinId = menjinId;
	}

	public String getXiuziId() {
		return xiuziId;
	}

	/**
	 * Each setter stores the value as given, with no trimming or validation.
	 */
	public void setXiuziId(String xiuziId) {
		this.xiuziId = xiuziId;
	}

	@Override
	public String toString() {
		// Always yields fifteen values and fourteen commas, even for null ids. With banxingId "3",
		// mianliaoId "12" and the rest null, it returns "3,12" followed by thirteen ",null"
		// entries.
		return banxingId+","+
				mianliaoId+","+
				lingziStyleId+","+
				shanglingmianId+","+
				shanglingliId+","+
				koudaiStyleId+","+
				koudaiId+","+
				xiukouStyleId+","+
				xiukoumianId+","+
				xiukouliId+","+
				buttonId+","+
				houpianId+","+
				xiabaiId+","+
				menjinId+","+
				xiuziId;
	}
}
