// Part of the backend replacement: the form-API codes of the 3D customiser's saved designs.
package server;

import java.util.Map;

final class Designs {
    private Designs() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
    }
}
