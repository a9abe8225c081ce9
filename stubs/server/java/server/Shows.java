// Part of the backend replacement: the form-API codes of my show-offs, shares, collection list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.reply;
import static server.Store.str;

/**
 * Lists over what the other areas store, newest first and paged (page_num from 1, limit), as ShirtBeans: my
 * collection (117) is what 163 collected (collects), my show-offs (161) are the shares rows that 160 posted, and my
 * shares (118) are the shirts of those rows, each once, with share_num the number of users who shared it.
 * Praise state and count come from the catalogue (109/131) where the shirt is in it.
 */
final class Shows {
    private Shows() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        codes.put("117", (json, files) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.rows("collects", "uid", str(json, "uid"))) {
                JsonObject g = store.row("goods", "sid", str(c, "sid"));
                if (g != null) {
                    rows.add(shirt(store, g, g, str(json, "uid")));
                }
            }
            return reply(1, listed(rows, json));
        });
        codes.put("118", (json, files) -> {
            List<JsonObject> rows = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            List<JsonObject> mine = store.rows("shares", "uid", str(json, "uid"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                String sid = str(mine.get(i), "sid");
                if (seen.add(sid)) {
                    JsonObject s = shirt(store, mine.get(i), store.row("goods", "sid", sid), str(json, "uid"));
                    Set<String> users = new HashSet<>();
                    for (JsonObject other : store.rows("shares", "sid", sid)) {
                        users.add(str(other, "uid"));
                    }
                    s.addProperty("share_num", users.size());
                    rows.add(0, s);
                }
            }
            return reply(1, listed(rows, json));
        });
        codes.put("161", (json, files) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : store.rows("shares", "uid", str(json, "uid"))) {
                rows.add(shirt(store, s, store.row("goods", "sid", str(s, "sid")), str(json, "uid")));
            }
            return reply(1, listed(rows, json).get("list"));
        });
    }

    /**
     * A ShirtBean of the row (a goods or shares row; fields it lacks from the catalogue row g, when there is one): its
     * first picture as a URL, prices, and the praise count and this user's praise and collect flags from g.
     */
    private static JsonObject shirt(Store store, JsonObject row, JsonObject g, String uid) {
        JsonObject s = new JsonObject();
        for (String key : new String[] {"sid", "img", "introduce", "color", "mianliao", "real_price", "create_date"}) {
            s.addProperty(key, str(row, key).isEmpty() ? str(g, key) : str(row, key));
        }
        String img = str(s, "img").split(",")[0].trim();
        s.addProperty("img", img.isEmpty() || img.startsWith("http") ? img : store.url(img));
        s.addProperty("price", g != null ? str(g, "price") : str(row, "real_price"));
        s.addProperty("praise_num", g != null ? str(g, "praise_num") : str(row, "praise_num"));
        s.addProperty("is_praise", g != null ? mark(store, "praises", uid, g) : num(row, "is_praise", 0));
        s.addProperty("is_coll", g != null ? mark(store, "collects", uid, g) : 0);
        return s;
    }

    private static int mark(Store store, String table, String uid, JsonObject g) {
        for (JsonObject r : store.rows(table, "uid", uid)) {
            if (str(r, "sid").equals(str(g, "sid"))) {
                return 1;
            }
        }
        return 0;
    }

    /** {list: page page_num of limit rows, newest (last stored) first}. */
    private static JsonObject listed(List<JsonObject> rows, JsonObject json) {
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        Store.page(rows, json).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
