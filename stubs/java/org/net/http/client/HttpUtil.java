// Stand-in for the HTTP helper under its clear name: hands on to org.b.a.a.g.
package org.net.http.client;

import org.b.a.a.g;

public class HttpUtil {

    public static void get(String url, ResponseHandler handler) {
        g.a(url, handler);
    }
}
