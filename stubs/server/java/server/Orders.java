// Part of the backend replacement: the form-API codes of my orders, custom orders, logistics, reviews, progress, show-off posting.
package server;

import java.util.Map;

final class Orders {
    private Orders() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
