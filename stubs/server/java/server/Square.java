// Part of the backend replacement: the form-API codes of older home list, square, old customiser, embroidery.
package server;

import java.util.Map;

final class Square {
    private Square() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
