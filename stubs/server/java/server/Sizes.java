// Part of the backend replacement: the form-API codes of size records, standard sizes, measuring bookings, custom shirt summary.
package server;

import java.util.Map;

final class Sizes {
    private Sizes() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
