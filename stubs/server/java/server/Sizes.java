// Part of the backend replacement: the form-API codes of size records, standard sizes, measuring bookings, custom shirt summary.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Sizes {
    /** A record's measurements (MarkBean's fields besides id, name, def) and the labels 151's "str" rows give them. */
    private static final List<String> PARTS = Arrays.asList("height", "weight", "lingwei", "jiankuan", "biwei", "yaowei",
            "xiongwei", "xiuchang", "yichang", "xiuzhou", "xiukou");
    private static final List<String> LABELS = Arrays.asList("身高", "体重", "领围", "肩宽", "臂围", "腰围", "胸围", "袖长", "衣长",
            "袖肘", "袖口");

    private Sizes() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("sizes.json");
        // add a size record for a known user; the user's first record is the default
        codes.put("149", (json, files) -> {
            String uid = str(json, "uid");
            if (store.row("users", "uid", uid) == null || str(json, "name").isEmpty()) {
                return reply(0, null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("sizes", "id"));
            row.addProperty("uid", uid);
            row.addProperty("def", store.rows("sizes", "uid", uid).isEmpty() ? "1" : "0");
            fill(row, json);
            store.table("sizes").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(row, "id"));
            return reply(1, data);
        });
        // the user's size records
        codes.put("150", (json, files) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : store.rows("sizes", "uid", str(json, "uid"))) {
                list.add(row.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return reply(1, data);
        });
        // one record of the user (or a standard size): data.list the record, data.str its rows for display
        Store.Code one = (json, files) -> {
            JsonObject row = record(store, json);
            if (row == null) {
                row = store.row("std_sizes", "id", str(json, "id"));
            }
            if (row == null) {
                return reply(0, null);
            }
            StringBuilder text = new StringBuilder(str(row, "name"));
            for (int i = 0; i < PARTS.size(); i++) {
                if (!str(row, PARTS.get(i)).isEmpty()) {
                    text.append(",").append(LABELS.get(i)).append("：").append(str(row, PARTS.get(i))).append(i == 1 ? "kg" : "cm");
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", row.deepCopy());
            data.addProperty("str", text.toString());
            return reply(1, data);
        };
        codes.put("151", one);
        codes.put("188", one);
        // change a record of the user
        codes.put("152", (json, files) -> {
            JsonObject row = record(store, json);
            if (row == null || str(json, "name").isEmpty()) {
                return reply(0, null);
            }
            fill(row, json);
            return reply(1, null);
        });
        // delete a record of the user; when it was the default, the user's first remaining record becomes it
        codes.put("153", (json, files) -> {
            JsonObject row = record(store, json);
            if (row == null) {
                return reply(0, null);
            }
            store.table("sizes").remove(row);
            List<JsonObject> rest = store.rows("sizes", "uid", str(json, "uid"));
            if ("1".equals(str(row, "def")) && !rest.isEmpty()) {
                rest.get(0).addProperty("def", "1");
            }
            return reply(1, null);
        });
        // make a record the user's one default
        codes.put("154", (json, files) -> {
            JsonObject row = record(store, json);
            if (row == null) {
                return reply(0, null);
            }
            for (JsonObject r : store.rows("sizes", "uid", str(json, "uid"))) {
                r.addProperty("def", r == row ? "1" : "0");
            }
            return reply(1, null);
        });
        // book a home measuring visit: a pending booking of a known user
        codes.put("155", (json, files) -> {
            String uid = str(json, "uid");
            if (store.row("users", "uid", uid) == null || str(json, "mobile").isEmpty() || str(json, "address").isEmpty()) {
                return reply(0, null);
            }
            JsonObject row = json.deepCopy();
            row.addProperty("id", store.nextId("bookings", "id"));
            row.addProperty("state", 1);
            store.table("bookings").add(row);
            return reply(1, null);
        });
        // the user's booking: ishave 1 when there is one, state 1 while the latest is pending
        codes.put("169", (json, files) -> {
            List<JsonObject> booked = store.rows("bookings", "uid", str(json, "uid"));
            JsonObject data = new JsonObject();
            data.addProperty("ishave", booked.isEmpty() ? 0 : 1);
            data.addProperty("state", booked.isEmpty() ? 0 : booked.get(booked.size() - 1).get("state").getAsInt());
            return reply(1, data);
        });
        // the custom shirt's summary from the catalogue: its name, first picture and detail rows
        codes.put("176", (json, files) -> {
            JsonObject goods = store.row("goods", "sid", str(json, "sid"));
            if (goods == null) {
                return reply(0, null);
            }
            StringBuilder info = new StringBuilder();
            JsonElement details = goods.get("details");
            for (int i = 0; details != null && details.isJsonArray() && i < details.getAsJsonArray().size(); i++) {
                JsonObject d = details.getAsJsonArray().get(i).getAsJsonObject();
                info.append(info.length() > 0 ? "," : "").append(str(d, "name")).append("：").append(str(d, "namev"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", str(goods, "introduce"));
            String img = str(goods, "img").split(",")[0];
            data.addProperty("img", img.isEmpty() || img.startsWith("http") ? img : store.url(img));
            data.addProperty("info", info.toString());
            return reply(1, data);
        });
        // the standard sizes
        codes.put("203", (json, files) -> reply(1, store.table("std_sizes").deepCopy()));
    }

    /** The user's record with the request's id, or null. */
    private static JsonObject record(Store store, JsonObject json) {
        for (JsonObject row : store.rows("sizes", "uid", str(json, "uid"))) {
            if (str(row, "id").equals(str(json, "id"))) {
                return row;
            }
        }
        return null;
    }

    private static void fill(JsonObject row, JsonObject json) {
        row.addProperty("name", str(json, "name"));
        for (String part : PARTS) {
            row.addProperty(part, str(json, part));
        }
    }
}
