// Part of the backend replacement: the form-API codes of goods detail, comments, praise, collection, show-off goods.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

/**
 * The catalogue (table goods, seeded in goods.json: "shirt" rows for GoodsDetailActivity with details as
 * name/namev pairs and setinfo parts, "goods" rows for NewGoodsDetailActivity with HTML details and sku groups),
 * per-user praises and collects, and comments. File names in the seed become this server's URLs on load.
 */
final class Goods {
    private Goods() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("goods.json");
        for (JsonElement e : store.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("img", urls(store, str(g, "img")));
            if (g.has("setinfo")) {
                for (Map.Entry<String, JsonElement> part : g.getAsJsonObject("setinfo").entrySet()) {
                    JsonObject p = part.getValue().getAsJsonObject();
                    if (p.has("path")) {
                        p.addProperty("path", store.url(str(p, "path")));
                    }
                }
            }
        }
        for (JsonElement e : store.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("photo", urls(store, str(c, "photo")));
            c.addProperty("img", urls(store, str(c, "img")));
        }
        // detail of one product, with this user's praise and collect flags
        codes.put("107", (json, files) -> {
            JsonObject g = store.row("goods", "sid", str(json, "sid"));
            return g == null ? reply(0, null) : reply(1, mine(store, g, str(json, "uid")));
        });
        // comments of a product, newest first, paged
        codes.put("108", (json, files) -> {
            List<JsonObject> all = store.rows("comments", "sid", str(json, "sid"));
            Collections.reverse(all);
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(all, json)) {
                list.add(c.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return reply(1, data);
        });
        // praise: 0 when already praised; cancel: 13 when not praised yet
        codes.put("109", (json, files) -> praise(store, json, 1));
        codes.put("131", (json, files) -> praise(store, json, -1));
        // collect: 63 when already collected; un-collect: 0 when not collected
        codes.put("163", (json, files) -> {
            JsonObject g = store.row("goods", "sid", str(json, "sid"));
            if (g == null || store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            if (find(store, "collects", json) != null) {
                return reply(63, null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", str(json, "uid"));
            c.addProperty("sid", str(g, "sid"));
            c.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("collects").add(c);
            return reply(1, null);
        });
        codes.put("164", (json, files) -> reply(store.table("collects").remove(find(store, "collects", json)) ? 1 : 0, null));
        // a comment by a user on a product: text (required), stars, colour and up to five photos
        codes.put("133", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null || store.row("goods", "sid", str(json, "sid")) == null || str(json, "content").trim().isEmpty()) {
                return reply(0, null);
            }
            StringBuilder img = new StringBuilder();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                img.append(img.length() > 0 ? "," : "").append(store.upload(f.getKey() + ".jpg", f.getValue()));
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", store.nextId("comments", "id"));
            c.addProperty("sid", str(json, "sid"));
            c.addProperty("uid", str(user, "uid"));
            c.addProperty("username", str(user, "username"));
            c.addProperty("photo", str(user, "photo"));
            c.addProperty("content", str(json, "content"));
            c.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("star_num", num(json, "star_num", 0));
            c.addProperty("color", str(json, "color"));
            c.addProperty("img", img.toString());
            store.table("comments").add(c);
            return reply(1, null);
        });
        // the shirts of a sid or a sid list (joined with "," or "def"), as ShirtBeans
        codes.put("158", (json, files) -> {
            JsonArray data = new JsonArray();
            for (String sid : str(json, "sid").split(",|def")) {
                JsonObject g = store.row("goods", "sid", sid.trim());
                if (g != null) {
                    JsonObject s = mine(store, g, str(json, "uid"));
                    if (s.has("details") && !s.get("details").isJsonArray()) {
                        s.remove("details");
                    }
                    s.remove("sku");
                    data.add(s);
                }
            }
            return reply(1, data);
        });
        // the goods of a suit (sids joined with ","), as Goods: only "goods" rows, the ones NewGoodsDetailActivity can show
        codes.put("185", (json, files) -> {
            JsonArray data = new JsonArray();
            for (String sid : str(json, "sids").split(",")) {
                JsonObject g = store.row("goods", "sid", sid.trim());
                if (g != null && "goods".equals(str(g, "kind"))) {
                    JsonObject m = mine(store, g, str(json, "uid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(m, "sid"));
                    o.addProperty("img", str(m, "img"));
                    o.addProperty("name", str(m, "introduce"));
                    o.add("real_price", m.get("real_price"));
                    o.add("price", m.get("price"));
                    o.add("is_praise", m.get("is_praise"));
                    o.add("praise_num", m.get("praise_num"));
                    data.add(o);
                }
            }
            return reply(1, data);
        });
    }

    /** A copy of the row with is_praise and is_coll for that user. */
    private static JsonObject mine(Store store, JsonObject g, String uid) {
        JsonObject o = g.deepCopy();
        JsonObject key = new JsonObject();
        key.addProperty("uid", uid);
        key.addProperty("sid", str(g, "sid"));
        o.addProperty("is_praise", find(store, "praises", key) != null ? 1 : 0);
        o.addProperty("is_coll", find(store, "collects", key) != null ? 1 : 0);
        return o;
    }

    /** 109 (step 1) and 131 (step -1): the user's praise row and the product's praise_num. */
    private static JsonObject praise(Store store, JsonObject json, int step) {
        JsonObject g = store.row("goods", "sid", str(json, "sid"));
        if (g == null || store.row("users", "uid", str(json, "uid")) == null) {
            return reply(0, null);
        }
        JsonObject had = find(store, "praises", json);
        if ((had != null) == (step > 0)) {
            return reply(step > 0 ? 0 : 13, null);
        }
        if (step > 0) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", str(json, "uid"));
            p.addProperty("sid", str(g, "sid"));
            store.table("praises").add(p);
        } else {
            store.table("praises").remove(had);
        }
        g.addProperty("praise_num", num(g, "praise_num", 0) + step);
        return reply(1, null);
    }

    /** The row of that table with the request's uid and sid, or null. */
    private static JsonObject find(Store store, String table, JsonObject json) {
        for (JsonObject r : store.rows(table, "uid", str(json, "uid"))) {
            if (str(r, "sid").equals(str(json, "sid"))) {
                return r;
            }
        }
        return null;
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Comma-joined file names under /server/files/ as comma-joined URLs ("" stays ""). */
    private static String urls(Store store, String names) {
        List<String> out = new ArrayList<>();
        for (String n : names.split(",")) {
            if (!n.trim().isEmpty()) {
                out.add(store.url(n.trim()));
            }
        }
        return String.join(",", out);
    }
}
