// Part of the backend replacement: the form-API codes of the 3D customiser's saved designs.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Designs {
    private Designs() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        // a design from the customiser (favourite or share): its choices, its price and its screenshot (image1)
        codes.put("174", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null || str(json, "tid").isEmpty() || files.get("image1") == null) {
                return reply(0, null);
            }
            JsonObject design = new JsonObject();
            design.addProperty("sid", store.nextId("designs", "sid"));
            for (String key : new String[] {"uid", "tid", "mid", "setids", "price"}) {
                design.addProperty(key, str(json, key));
            }
            design.addProperty("img", store.upload("design.jpg", files.get("image1")));
            store.table("designs").add(design);
            JsonObject data = new JsonObject();
            data.addProperty("sid", str(design, "sid"));
            return reply(1, data);
        });
    }
}
