// Part of the backend replacement: the form-API codes of my orders, custom orders, logistics, reviews, progress, show-off posting.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

/**
 * Orders (table orders) by state: 0 cancelled, 1 unpaid, 2 to ship, 3 shipped, 4 received (to review).
 * A custom order is one with custom 1, or one holding a designed shirt (a goods row with part_ids). Its items' refund
 * codes (goods_list) follow it: 1 while unpaid, 2 (a refund may be asked) once paid, 6 (a return) once received.
 */
final class Orders {
    private Orders() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("orders.json");
        // my orders of one state (0: all), newest first, paged
        codes.put("111", (json, files) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : store.rows("orders", "uid", str(json, "uid"))) {
                if (num(json, "state") == 0 || num(o, "state") == num(json, "state")) {
                    found.add(o);
                }
            }
            return list(store, found, json);
        });
        // my custom orders: ispay 1 paid (state 2 and on), 2 unpaid (state 1)
        codes.put("141", (json, files) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : store.rows("orders", "uid", str(json, "uid"))) {
                long state = num(o, "state");
                if (custom(store, o) && (num(json, "ispay") == 1 ? state >= 2 : num(json, "ispay") == 2 && state == 1)) {
                    found.add(o);
                }
            }
            return list(store, found, json);
        });
        // cancel an unpaid order of this user
        codes.put("119", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fcode"));
            return move(o != null && str(o, "uid").equals(str(json, "uid")) ? o : null, 1, 0);
        });
        // cancel unpaid custom orders, fids joined with "," (repeats allowed)
        codes.put("142", (json, files) -> {
            List<JsonObject> found = new ArrayList<>();
            for (String fid : str(json, "fcode").split(",")) {
                JsonObject o = store.row("orders", "fid", fid.trim());
                if (o == null || !custom(store, o) || num(o, "state") != 1) {
                    return reply(0, null);
                }
                found.add(o);
            }
            for (JsonObject o : found) {
                o.addProperty("state", 0);
            }
            return reply(1, null);
        });
        // confirm receipt: shipped to received; its items open to a refund may now be returned (refund code 2 to 6)
        codes.put("136", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fcode"));
            JsonObject r = move(o != null && (str(json, "uid").isEmpty() || str(o, "uid").equals(str(json, "uid"))) ? o : null, 3, 4);
            if (r.get("msgcode").getAsInt() == 1) {
                refunds(o, 2, 6);
            }
            return r;
        });
        // remind the seller to ship a paid order; the reminders are counted on the order
        codes.put("145", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fcode"));
            if (o == null || num(o, "state") != 2) {
                return reply(0, null);
            }
            o.addProperty("remind", num(o, "remind") + 1);
            return reply(1, null);
        });
        // one order: OrderDetailBean
        codes.put("125", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fcode"));
            if (o == null) {
                return reply(0, null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("fcode", str(o, "fid"));
            for (String key : new String[] {"price", "move_price", "rec_people", "phone", "address", "details"}) {
                d.addProperty(key, str(o, key));
            }
            d.addProperty("state", num(o, "state"));
            d.addProperty("create_date", num(o, "create_date"));
            d.addProperty("pay_date", num(o, "pay_date"));
            if (o.has("postinfo")) {
                d.add("postinfo", o.get("postinfo").deepCopy());
            }
            JsonArray goods = pics(store, o.has("goods_list") ? o.getAsJsonArray("goods_list") : o.getAsJsonArray("shirt_list"));
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                g.addProperty("fcode", str(o, "fid"));
                if (!g.has("refund")) {
                    g.addProperty("refund", 1);
                }
            }
            d.add("goods_list", goods);
            return reply(1, d);
        });
        // the waybill of a shipped order
        codes.put("143", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fcode"));
            JsonObject post = o != null && o.has("postinfo") ? o.getAsJsonObject("postinfo") : null;
            if (post == null || str(post, "code").isEmpty()) {
                return reply(0, null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("code", str(post, "code"));
            d.addProperty("cname", str(post, "cname"));
            d.addProperty("logo", str(post, "logo").isEmpty() ? "" : store.url(str(post, "logo")));
            return reply(1, d);
        });
        // customisation progress of an order (list; 15 without steps), or of one of its shirts (finfo and set)
        codes.put("134", (json, files) -> {
            JsonObject o = store.row("orders", "fid", str(json, "fid"));
            JsonArray steps = new JsonArray();
            for (JsonElement e : o != null && o.has("progress") ? o.getAsJsonArray("progress") : new JsonArray()) {
                if (str(json, "sid").isEmpty() || str(json, "sid").equals(str(e.getAsJsonObject(), "sid"))) {
                    steps.add(e.deepCopy());
                }
            }
            if (o == null || steps.size() == 0 && str(json, "sid").isEmpty()) {
                return reply(15, null);
            }
            JsonObject d = new JsonObject();
            d.add("list", steps);
            d.add("set", steps);
            for (JsonElement e : pics(store, o.getAsJsonArray("shirt_list"))) {
                JsonObject s = e.getAsJsonObject();
                if (!d.has("finfo") && (str(json, "sid").isEmpty() || str(json, "sid").equals(str(s, "sid")))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("fcode", str(o, "fid"));
                    info.addProperty("create_date", str(o, "create_date"));
                    info.addProperty("name", str(s, "introduce"));
                    for (String key : new String[] {"img", "color", "mianliao", "buy_num"}) {
                        info.addProperty(key, str(s, key));
                    }
                    info.addProperty("price", Double.parseDouble(str(s, "price")));
                    d.add("finfo", info);
                }
            }
            return reply(1, d);
        });
        // post a show-off of a bought shirt: a row of the share-order feed (shares)
        codes.put("160", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            JsonObject shirt = store.row("goods", "sid", str(json, "sid"));
            for (JsonObject o : store.rows("orders", "uid", str(json, "uid"))) {
                for (JsonElement e : o.getAsJsonArray("shirt_list")) {
                    if (shirt == null && str(json, "sid").equals(str(e.getAsJsonObject(), "sid"))) {
                        shirt = e.getAsJsonObject();
                    }
                }
            }
            if (user == null || shirt == null || str(json, "content").isEmpty()) {
                return reply(0, null);
            }
            JsonObject share = new JsonObject();
            share.addProperty("id", store.nextId("shares", "id"));
            share.addProperty("uid", str(user, "uid"));
            share.addProperty("username", str(user, "username"));
            share.addProperty("photo", str(user, "photo"));
            share.addProperty("sid", str(json, "sid"));
            for (String key : new String[] {"img", "introduce", "color", "mianliao", "real_price"}) {
                share.addProperty(key, str(shirt, key));
            }
            share.addProperty("share_content", str(json, "content"));
            share.addProperty("praise_num", "0");
            share.addProperty("is_praise", 0);
            share.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("shares").add(share);
            return reply(1, null);
        });
    }

    /** The seller's dispatch (ApiServer.ship): a paid order shipped (state 3) with its waybill; false when it is not to ship. */
    static boolean ship(Store store, String fid, String code, String cname) {
        JsonObject o = store.row("orders", "fid", fid);
        if (o == null || move(o, 2, 3).get("msgcode").getAsInt() != 1) {
            return false;
        }
        JsonObject post = new JsonObject();
        post.addProperty("code", code);
        post.addProperty("cname", cname);
        post.addProperty("logo", "");
        post.addProperty("create_date", System.currentTimeMillis() / 1000);
        o.add("postinfo", post);
        return true;
    }

    /** Moves the order from one state to the next; msgcode 0 when it is not in that state. */
    private static JsonObject move(JsonObject o, long from, long to) {
        if (o == null || num(o, "state") != from) {
            return reply(0, null);
        }
        o.addProperty("state", to);
        return reply(1, null);
    }

    /** Moves the order's items (goods_list) from one refund code to another, as the seeded orders show them by state. */
    static void refunds(JsonObject o, int from, int to) {
        for (JsonElement e : o.has("goods_list") ? o.getAsJsonArray("goods_list") : new JsonArray()) {
            if (e.getAsJsonObject().get("refund").getAsInt() == from) {
                e.getAsJsonObject().addProperty("refund", to);
            }
        }
    }

    /** data.list: page page_num (from 1) of limit orders, newest first, in OrderBean's fields. */
    private static JsonObject list(Store store, List<JsonObject> found, JsonObject json) {
        found.sort(Comparator.comparingLong((JsonObject o) -> num(o, "create_date")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject o : Store.page(found, json)) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"fid", "all_price", "create_date"}) {
                row.addProperty(key, str(o, key));
            }
            row.addProperty("state", num(o, "state"));
            row.add("shirt_list", pics(store, o.getAsJsonArray("shirt_list")));
            page.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return reply(1, data);
    }

    /** A copy of the shirts with their picture names (files the server serves) as URLs. */
    private static JsonArray pics(Store store, JsonArray shirts) {
        JsonArray out = shirts.deepCopy();
        for (JsonElement e : out) {
            String img = str(e.getAsJsonObject(), "img");
            if (!img.isEmpty() && !img.startsWith("http")) {
                e.getAsJsonObject().addProperty("img", store.url(img));
            }
        }
        return out;
    }

    private static boolean custom(Store store, JsonObject o) {
        boolean designed = num(o, "custom") == 1;
        for (JsonElement e : o.getAsJsonArray("shirt_list")) {
            designed |= !str(store.row("goods", "sid", str(e.getAsJsonObject(), "sid")), "part_ids").isEmpty();
        }
        return designed;
    }

    private static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
