// Part of the backend replacement: the form-API codes of receipt addresses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Addresses {
    private Addresses() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("addresses.json");
        // list the user's addresses in stored order (the picker hands back a row position)
        codes.put("110", (json, files) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : store.rows("addresses", "uid", str(json, "uid"))) {
                list.add(row.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return reply(1, data);
        });
        // add an address for a known user
        codes.put("106", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("addresses", "id"));
            row.addProperty("uid", str(json, "uid"));
            fill(store, row, json);
            store.table("addresses").add(row);
            return reply(1, null);
        });
        // delete by id
        codes.put("126", (json, files) -> {
            JsonObject row = store.row("addresses", "id", str(json, "aid"));
            return reply(row != null && store.table("addresses").remove(row) ? 1 : 0, null);
        });
        // modify the user's own address by id
        codes.put("127", (json, files) -> {
            JsonObject row = store.row("addresses", "id", str(json, "id"));
            if (row == null || !str(row, "uid").equals(str(json, "uid"))) {
                return reply(0, null);
            }
            fill(store, row, json);
            return reply(1, null);
        });
    }

    /** The request's fields into the row (AddressBean's names); a new default address ends the user's other default. */
    private static void fill(Store store, JsonObject row, JsonObject json) {
        int isDefault = "1".equals(str(json, "is_default")) ? 1 : 0;
        if (isDefault == 1) {
            for (JsonElement e : store.table("addresses")) {
                if (str(e.getAsJsonObject(), "uid").equals(str(row, "uid"))) {
                    e.getAsJsonObject().addProperty("is_default", 0);
                }
            }
        }
        row.addProperty("username", str(json, "rec_people"));
        row.addProperty("mobile", str(json, "mobile"));
        row.addProperty("address", str(json, "address"));
        row.addProperty("details", str(json, "detail_address"));
        row.addProperty("post_code", str(json, "post_code"));
        row.addProperty("is_default", isDefault);
    }
}
