// Stand-in for the simple HTTP request helper's callback: an org.b.a.a.b_2.
package org.simple.http.request;

import org.b.a.a.b_2;

public class HttpCallback extends b_2 {
}
