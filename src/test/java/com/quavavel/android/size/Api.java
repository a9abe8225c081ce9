package com.quavavel.android.size;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavavel.android.TestHost;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Posts one form-API code to the in-process server, as NetConnection does, to seed or read the store. */
final class Api {
	private Api() {
	}

	static JsonObject post(String code, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHost.server().apiUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("CODE=" + code + "&JSON=" + URLEncoder.encode(json, "UTF-8")).getBytes(UTF_8));
		}
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
	}

	/** Adds a size record for the seeded user and gives its id. */
	static String addRecord(String name) throws Exception {
		return post("149", "{\"uid\":\"1\",\"name\":\"" + name + "\",\"height\":\"175\",\"weight\":\"68\",\"lingwei\":\"40\"}")
				.getAsJsonObject("data").get("id").getAsString();
	}

	/** Empties the seeded user's cart and puts one of each shirt in it. */
	static void cart(String... sids) throws Exception {
		for (com.google.gson.JsonElement row : post("112", "{\"uid\":\"1\"}").getAsJsonObject("data").getAsJsonArray("list")) {
			post("113", "{\"uid\":\"1\",\"sc_id\":\"" + row.getAsJsonObject().get("id").getAsString() + "\"}");
		}
		for (String sid : sids) {
			post("130", "{\"uid\":\"1\",\"sid\":\"" + sid + "\",\"buy_num\":\"1\",\"lib\":\"1\"}");
		}
	}
}
