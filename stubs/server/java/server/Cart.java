// Part of the backend replacement: the form-API codes of cart, order confirmation and placing, payment.
package server;

import java.util.Map;

final class Cart {
    private Cart() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
