// Part of the backend replacement: the form-API codes of receipt addresses.
package server;

import java.util.Map;

final class Addresses {
    private Addresses() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
