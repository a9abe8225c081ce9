// Stand-in for Gson under its obfuscated name: a = fromJson, b = toJson.
package com.a.a;

import com.google.gson.Gson;

public class f {

    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String b(Object src) {
        return gson.toJson(src);
    }
}
