// Stand-in for the simple HTTP request helper: hands on to org.b.a.a.g.
package org.simple.http.request;

import org.b.a.a.g;

public class HttpRequest {

    public static void get(String url, HttpCallback callback) {
        g.a(url, callback);
    }
}
