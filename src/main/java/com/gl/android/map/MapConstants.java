/*
 * Shared constants for the map package: fifteen integer codes whose values match their names, and
 * fixed LatLng coordinates for several cities and districts. All are static final, so each LatLng
 * is built once when the class loads and is then shared by every user.
 */
package com.gl.android.map;

import com.amap.api.maps2d.model.LatLng;

/**
 * @Title: MapConstants
 */
public class MapConstants {

	/**
	 * These codes carry no further meaning in this class; the number in each name is simply its
	 * value, e.g. CODE_2003 is 2003.
	 */
	public static final int CODE_1001 = 1001;

	public static final int CODE_2000 = 2000;

	public static final int CODE_2001 = 2001;

	public static final int CODE_2002 = 2002;

	public static final int CODE_2003 = 2003;

	public static final int CODE_2004 = 2004;

	public static final int CODE_2005 = 2005;

	public static final int CODE_3000 = 3000;

	public static final int CODE_3001 = 3001;

	public static final int CODE_4000 = 4000;

	public static final int CODE_4001 = 4001;

	public static final int CODE_5000 = 5000;

	public static final int CODE_6001 = 6001;

	public static final int CODE_6002 = 6002;

	public static final int CODE_6003 = 6003;


	/**
	 * LatLng takes latitude first, then longitude, so BEIJING is 39.90403 north and 116.407525
	 * east; swapping the two arguments would place the point elsewhere.
	 */
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
	public static final LatLng BEIJING_HAIDIAN = new LatLng(39.983456, 116.315495);// 北京市海淀区
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
	public static final LatLng BEIJING_CHAOYANG = new LatLng(39.989614, 116.481763);// 北京市朝阳区
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市
	public static final LatLng ZHENGZHOU = new LatLng(34.746600, 113.625367);// 郑州市
}
