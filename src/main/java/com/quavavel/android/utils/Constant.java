/*
 * Holds app-wide fixed values: server endpoints, intent type ids, indexes for help pages, share
 * link prefixes and paging settings used by other classes.
 */
package com.quavavel.android.utils;

/** 固定参数
 *
 *
 */

public class Constant {

	public static final String IP = "http://mobile.app.example";

	/**
	 * URL and ALIPAY_CALLBACK_URL are built from IP, so changing IP moves them, but the page and
	 * share URLs further down repeat the host literally and would not follow.
	 */
	public static final String URL = IP + "/index.php/Api/index";
	public static final String IP2 = "http://203.0.113.10:7777";
	
	/**
	 * Not final, so it can be changed at runtime.
	 */
	public static String ALIPAY_CALLBACK_URL = IP + "/index.php/Api/Alipay";

	public static final String TELEPHONE = "";

	public static final int BASESIZE = 150;
	
	/**
	 * Intent type ids; ShareOrderFragment passes NEW_CUSTOM_DETAIL as the "intentId" extra when it
	 * opens the detail screen.
	 */
	public static final int NEW_CUSTOM_DETAIL = 1;
	
	public static final int SHOPPING_CART = 2;
	
	public static final int NEW_GOODS_DETAIL = 3;
	
	public static final int GIVE=4;
	
	/*各种html*/
	/** 常见问题的索引*/
	public static final int HTML_COMMON_PROBLEM = 1;
	/** 积分规则的索引*/
	public static final int HTML_POINT_RULE = 2;
	/** 使用规则的索引*/
	public static final int HTML_USE_RULE = 3;
	/** 简介的索引*/
	public static final int HTML_ABOUT_BRIEF = 4;
	/** 帮助的索引*/
	public static final int HTML_ABOUT_HELP = 5;
	/** 用户协议的索引*/
	public static final int HTML_USER_AGREEMENT = 6;
	
	/**
	 * The share prefixes further down end with "?", so AppUtil appends name=value pairs to them
	 * directly.
	 */
	public static final String COMMON_PROBLEM = "http://mobile.app.example/index.php/Api/info/commonProblem.html";
	public static final String POINT_RULE = "http://mobile.app.example/index.php/Api/info/pointRule.html";
	public static final String USE_RULE = "http://mobile.app.example/index.php/Api/info/useRule.html";
	public static final String ABOUT_BRIEF = "http://mobile.app.example/index.php/Api/info/brief.html";
	public static final String ABOUT_HELP = "http://mobile.app.example/index.php/Api/info/help.html";
	
	public static final String DEVICE = "android";

	public static final int COLUMN_COUNT = 2;

	public static final int PICTURE_TOTAL_COUNT = 10000;

	public static final int PICTURE_COUNT_PER_LOAD = 30;


	public static final int HANDLER_WHAT = 1;

	public static final int MESSAGE_DELAY = 200;
	
	public static final String FILE_NAME = "AppData";
	
	/**分享的URL前缀*/
	public static final String ONE_SHARE_URL = "http://mobile.app.example/index.php/Api/Share/goods.html?";
	/**分享的URL前缀*/
	public static final String MORE_SHARE_URL = "http://mobile.app.example/index.php/Api/Share/more.html?";
	/**购物车分享的URL*/
	public static final String CART_SHARE_URL = "http://mobile.app.example/index.php/Api/Share/index.html?";

	public static final String GOODS_DETAIL_URL=""; 

	public static final String LOGO_HAND = "http://mobile.app.example/Public/images/logo111.png";
	
	/**
	 * Ends with a query parameter, so a tracking number is appended directly.
	 */
	public static final String KUAIDI_URL="http://m.kuaidi100.com/index_all.html?postid=";
	public static final String APP_COMMENT = "";

	/** 微信 appid */
	public static final String WX_APP_ID = "";
}
