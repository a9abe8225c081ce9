// Stand-in for a JSON converter: hands on to Gson.
package com.json.core;

import com.google.gson.Gson;

public class JsonConverter {

    public String toJson(Object src) {
        return new Gson().toJson(src);
    }
}
