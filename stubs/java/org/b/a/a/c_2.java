// Stand-in for the obfuscated HTTP helper library's form params (see g).
package org.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {

    final Map<String, String> map = new LinkedHashMap<>();

    public c_2(String key, String value) {
        a(key, value);
    }

    public void a(String key, String value) {
        map.put(key, value);
    }
}
