package com.quavavel.android.utils.city;

import android.content.Context;
import android.os.Handler;

import com.quavavel.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 城市、区县数据。Reads res/raw/city: one area a line, its 6-digit administrative code
 * (GB/T 2260), then a comma or blanks, then its name, e.g. "340100,合肥市". A province is
 * xx0000, its cities xxyy00, a city's districts xxyyzz.
 */
public class CityUtils {

	/** what of the message carrying the city list */
	private static final int MSG_CITIES = 2;
	/** what of the message carrying the district list */
	private static final int MSG_DISTRICTS = 3;

	private Context context;
	private Handler handler;

	public CityUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Sends the cities of the province as Message what=2, obj=ArrayList&lt;Area&gt;.
	 */
	public void initCities(String provinceCode) {
		String prefix = provinceCode.substring(0, 2);
		ArrayList<Area> list = new ArrayList<Area>();
		for (Area area : readAll()) {
			String id = area.getId();
			if (id.startsWith(prefix) && id.endsWith("00")
					&& !id.endsWith("0000")) {
				list.add(area);
			}
		}
		handler.obtainMessage(MSG_CITIES, list).sendToTarget();
	}

	/**
	 * Sends the districts of the city as Message what=3, obj=ArrayList&lt;Area&gt;.
	 */
	public void initDistricts(String cityId) {
		String prefix = cityId.substring(0, 4);
		ArrayList<Area> list = new ArrayList<Area>();
		for (Area area : readAll()) {
			String id = area.getId();
			if (id.startsWith(prefix) && !id.endsWith("00")) {
				list.add(area);
			}
		}
		handler.obtainMessage(MSG_DISTRICTS, list).sendToTarget();
	}

	private ArrayList<Area> readAll() {
		ArrayList<Area> all = new ArrayList<Area>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("[,\\s]+", 2);
				if (parts.length == 2 && parts[0].matches("\\d{6}")) {
					all.add(new Area(parts[0], parts[1].trim()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return all;
	}

	/**
	 * 一个城市或区县
	 */
	public static class Area {
		private String id;
		private String name;

		public Area(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
