package com.quavavel.android.ui.activity.coupun;

/**
 * 代金券 (code 189 的 data 元素)，state 由客户端按页签设置
 */
public class Coupun {
	private String price;//面额
	private String intro;//使用条件
	private String end;//到期时间，秒
	private int state;//1 未使用 2 已使用 3 已过期
	public String getPrice() {
		return price;
	}
	public String getIntro() {
		return intro;
	}
	public String getEnd() {
		return end;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
