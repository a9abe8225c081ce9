// Stand-in for the HTTP helper's response callback under its clear name: an org.b.a.a.b_2.
package org.net.http.client;

import org.b.a.a.b_2;

public class ResponseHandler extends b_2 {
}
