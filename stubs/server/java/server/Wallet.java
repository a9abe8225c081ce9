// Part of the backend replacement: the form-API codes of points, balance and top-up, coupons, gifts.
package server;

import java.util.Map;

final class Wallet {
    private Wallet() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
