// Part of the backend replacement: the form-API codes of refunds and returns.
package server;

import java.util.Map;

final class Refunds {
    private Refunds() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
