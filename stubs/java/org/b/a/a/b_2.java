// Stand-in for the obfuscated HTTP helper library's string callback (see g): override what you need.
package org.b.a.a;

public class b_2 {

    /** Body of a GET/POST, or the local path of a download. */
    public void onSuccess(String content) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /** Called last for every finished request: the body or local path, null after a failure. */
    public void onResponse(String response) {
    }
}
