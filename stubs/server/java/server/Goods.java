// Part of the backend replacement: the form-API codes of goods detail, comments, praise, collection, show-off goods.
package server;

import java.util.Map;

final class Goods {
    private Goods() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
