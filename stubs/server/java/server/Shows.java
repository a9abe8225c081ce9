// Part of the backend replacement: the form-API codes of my show-offs, shares, collection list.
package server;

import java.util.Map;

final class Shows {
    private Shows() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
