/*
 * Static helpers for map code: text trimming and HTML building, conversion between the LatLng
 * model type and the search service's LatLonPoint type, and number, date, duration and bus-route
 * formatting. None of them keeps state; getBusLineNames and formatBusPathSummary are built on
 * formatDuration and formatCount.
 */
package com.gl.android.map;

import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapUtil {

	public static final String DEFAULT_TEXT = "";

	public static final String EMPTY_TEXT = "";

	/**
	 * Returns EMPTY_TEXT when the field or its text is null, or when the text is empty after
	 * trimming.
	 */
	public static String getTrimmedText(EditText editText) {
		if (editText != null && editText.getText() != null) {
			String editTextString = editText.getText().toString().trim();
			if (!editTextString.equals("")) {
				return editTextString;
			}
		}
		return EMPTY_TEXT;
	}

	/**
	 * Null input gives null; newlines are deleted rather than turned into spaces before parsing,
	 * so "a\nb" becomes "ab".
	 */
	public static Spanned fromHtml(String html) {
		if (html == null)
			return null;
		return Html.fromHtml(html.replace("\n", ""));
	}

	
	/**
	 * 此方法用于构建Html颜色字符串
	 * 
	 * @param color
	 *            html颜色字符串：green,blue,purple,orange,yellow,red,gray等
	 */
	public static String colorText(String text, String color) {
		// The color goes in unquoted, e.g. colorText("5", "red") gives <font color=red>5</font>.
		StringBuffer sb = new StringBuffer();
		sb.append("<font color=").append(color).append(">").append(text)
				.append("</font>");
		return sb.toString();
	}

	public static String getEmptyString() {
		return "";
	}

	/**
	 * Appends EMPTY_TEXT n times; zero or a negative n skips the loop.
	 */
	public static String repeatEmpty(int n) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (; i < n; i++) {
			sb.append(EMPTY_TEXT);
		}
		return sb.toString();
	}

	/**
	 * Buckets by size: above 10000 whole thousands (12345 gives 12), above 1000 thousands to one
	 * decimal (1234 gives 1.2), above 100 rounded down to a multiple of 50 (149 gives 100).
	 */
	public static String formatCount(int i) {
		if (i > 10000) {
			return new StringBuilder(String.valueOf(i / 1000))
					.append("").toString();
		} else if (i > 1000) {
			return new StringBuilder(String.valueOf(new DecimalFormat(
					"##0.0").format(i / 1000.0f))).append("").toString();
		} else if (i > 100) {
			return new StringBuilder(String.valueOf(50 * (i / 50))).append("")
					.toString();
		}
		// Reached for values up to 100, including zero and negatives: 57 becomes 50, -25 becomes
		// -20, and 7, 0 and -5 all become 10.
		i = 10 * (i / 10);
		if (i == 0) {
			i = 10;
		}
		return new StringBuilder(String.valueOf(i)).append("").toString();
	}

	/**
	 * Whitespace-only strings count as blank, because trim() runs before the length check.
	 */
	public static boolean isBlank(String str) {
		return (str == null) || (str.trim().length() == 0);
	}

	public static LatLonPoint toLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.a, latlon.b);
	}

	public static LatLng toLatLng(LatLonPoint latlon) {
		return new LatLng(latlon.b(), latlon.a());
	}

	/**
	 * Keeps input order; an empty list gives an empty list, and a null list throws
	 * NullPointerException in the for-each loop.
	 */
	public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> point) {
		ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
		for (LatLonPoint latLonPoint : point) {
			latlngList.add(toLatLng(latLonPoint));
		}
		return latlngList;
	}

	/**
	 * A new SimpleDateFormat is made on each call because that class is not thread-safe; it uses
	 * the default time zone and locale.
	 */
	public static String formatDateTime(long dateTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date(dateTime));
	}

	/**
	 * Works in seconds: above 3600 it gives hours then leftover minutes (3725 gives 1 and 2), from
	 * 60 up to exactly 3600 whole minutes (3600 gives 60, 90 gives 1), and below 60 the number
	 * unchanged.
	 */
	public static String formatDuration(int duration) {
		if (duration > 3600) {
			return new StringBuilder(String.valueOf(duration / 3600)).append("")
					.append(duration % 3600 / 60).append("").toString();
		} else if (duration >= 60) {
			return new StringBuilder(String.valueOf(duration / 60)).append("")
					.toString();
		}
		return new StringBuilder(String.valueOf(duration)).append("")
				.toString();
	}

	/**
	 * Uses only the first bus line of each step that has one and appends formatDuration of its b()
	 * value followed by " > ".
	 */
	public static String getBusLineNames(BusPath busPath) {
		if (busPath == null) {
			return EMPTY_TEXT;
		}
		List<BusStep> busSegs = busPath.f();
		if (busSegs == null) {
			return EMPTY_TEXT;
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (BusStep seg : busSegs) {
			if (seg.c().size() > 0) {
				RouteBusLineItem busline =  seg.c().get(0);
				if (busline != null) {
					stringBuffer.append(formatDuration(busline.b()));
					stringBuffer.append(" > ");
				}

			}
		}
		if (stringBuffer.length() == 0) {
			return EMPTY_TEXT;
		}
		// Every append adds the three-character " > " last, so cutting three characters removes
		// only the final separator.
		return stringBuffer.substring(0, stringBuffer.length() - 3);
	}

	public static String formatBusPathSummary(BusPath busPath) {
		if(busPath == null){
			return EMPTY_TEXT;
		}
		// The three path values are cast to int, dropping any fraction, before formatting.
		String time = MapUtil.formatDuration((int) busPath.g());
		String distance = MapUtil.formatCount((int) busPath.c());
		String walking = MapUtil.formatCount((int) busPath.d());

		return new StringBuilder(time).append(" | ").append(distance).append("")
				.append(walking).toString();
	}

	public static String normalizeText(String text) {
		// Null input gives EMPTY_TEXT instead of throwing.
		if (text == null) {
			return EMPTY_TEXT;
		}
		return text.replaceAll("", "");
	}

}
