// Stand-in for a JSON converter: hands on to Gson.
package com.json.convert;

import com.google.gson.Gson;

public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
