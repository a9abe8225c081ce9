// Part of the backend replacement: the form-API codes of refunds and returns.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.Store.reply;
import static server.Store.str;

/**
 * Refund requests (table refunds) on one item of an order (orders.goods_list, by fcode and sid): id, uid, fcode, sid,
 * type (1 refund, 2 return), state, reason, money, buy_num, intro, imgId, create_date (seconds), the item's name,
 * img, color, mianliao and payMoney (what it cost), and for returns the waybill (post, code, mobile). States: 1
 * waiting, 2 refused; a refund ends in 3 (refunded); a return goes 3 (ship it back), 4 (shipped back), 5 (refunded).
 * The order item's refund code follows the request: 3 done, 4 refused, 5 in progress (2 and 6 let the user apply
 * for a refund or a return, 1 not at all). Tables refund_reasons (reason), refund_address (the return address and
 * receiver: address, recPeople) and refund_imgs (imgId, img: the uploaded pictures' URLs, comma-joined).
 */
final class Refunds {
    private Refunds() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("refunds.json");
        // the reasons to choose from
        codes.put("198", (json, files) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.table("refund_reasons")) {
                JsonObject r = new JsonObject();
                r.addProperty("reason", str(e.getAsJsonObject(), "reason"));
                data.add(r);
            }
            return reply(1, data);
        });
        // the pictures of a request, kept under one imgId ("" for none)
        codes.put("193", (json, files) -> {
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : new TreeMap<>(files).entrySet()) {
                urls.add(store.upload(f.getKey() + ".jpg", f.getValue()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("imgId", urls.isEmpty() ? "" : store.nextId("refund_imgs", "imgId"));
            if (!urls.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("imgId", str(data, "imgId"));
                row.addProperty("img", String.join(",", urls));
                store.table("refund_imgs").add(row);
            }
            return reply(1, data);
        });
        // apply: a refund (type 1) of an item whose refund code is 2, a return (type 2) of one whose code is 6
        codes.put("190", (json, files) -> {
            JsonObject order = store.row("orders", "fid", str(json, "fcode"));
            JsonObject item = null;
            int type = Cart.toInt(str(json, "type"));
            if (order != null && str(order, "uid").equals(str(json, "uid")) && (type == 1 || type == 2)) {
                for (JsonElement e : items(order)) {
                    if (str(e.getAsJsonObject(), "sid").equals(str(json, "sid"))
                            && Cart.toInt(str(e.getAsJsonObject(), "refund")) == (type == 1 ? 2 : 6)) {
                        item = e.getAsJsonObject();
                    }
                }
            }
            BigDecimal paid = item == null ? BigDecimal.ZERO : Cart.money(str(item, "price")).multiply(new BigDecimal(Cart.toInt(str(item, "buy_num"))));
            if (item == null || !valid(store, json, paid)) {
                return reply(0, null);
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", store.nextId("refunds", "id"));
            r.addProperty("uid", str(order, "uid"));
            r.addProperty("fcode", str(order, "fid"));
            r.addProperty("sid", str(item, "sid"));
            r.addProperty("type", type);
            r.addProperty("buy_num", str(item, "buy_num"));
            r.addProperty("create_date", System.currentTimeMillis() / 1000);
            r.addProperty("name", str(item, "introduce"));
            for (String key : new String[] {"img", "color", "mianliao"}) {
                r.addProperty(key, str(item, key));
            }
            r.addProperty("payMoney", paid.toPlainString());
            store.table("refunds").add(r);
            item.addProperty("rid", str(r, "id"));
            return apply(store, r, json);
        });
        // my requests, newest first, paged
        codes.put("194", (json, files) -> {
            List<JsonObject> mine = store.rows("refunds", "uid", str(json, "uid"));
            mine.sort(Comparator.comparingLong((JsonObject r) -> Cart.toInt(str(r, "create_date")))
                    .thenComparingLong(r -> Cart.toInt(str(r, "id"))).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject r : Store.page(mine, json)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(r, "id"));
                JsonObject ginfo = new JsonObject();
                ginfo.addProperty("img", Cart.picture(store, r));
                ginfo.addProperty("introduce", str(r, "name"));
                ginfo.addProperty("color", str(r, "color"));
                ginfo.addProperty("mianliao", str(r, "mianliao"));
                row.add("ginfo", ginfo);
                row.addProperty("money", str(r, "money"));
                row.addProperty("buy_num", str(r, "buy_num"));
                row.addProperty("success", done(r) ? 1 : state(r) == 2 ? 2 : 3);
                row.addProperty("payMoney", str(r, "payMoney"));
                data.add(row);
            }
            return reply(1, data);
        });
        // one of my requests
        codes.put("195", (json, files) -> {
            JsonObject r = store.row("refunds", "id", str(json, "rid"));
            if (r == null || !str(r, "uid").equals(str(json, "uid"))) {
                return reply(0, null);
            }
            JsonObject back = store.table("refund_address").get(0).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("type", Cart.toInt(str(r, "type")));
            data.addProperty("state", state(r));
            data.addProperty("address", str(back, "address"));
            data.addProperty("recPeople", str(back, "recPeople"));
            JsonObject details = new JsonObject();
            for (String key : new String[] {"id", "name", "money", "reason", "intro"}) {
                details.addProperty(key, str(r, key));
            }
            details.addProperty("create_date", Cart.toInt(str(r, "create_date")));
            data.add("details", details);
            return reply(1, data);
        });
        // a request to edit
        codes.put("201", (json, files) -> {
            JsonObject r = store.row("refunds", "id", str(json, "rid"));
            if (r == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", Cart.toInt(str(r, "type")));
            for (String key : new String[] {"reason", "money", "intro"}) {
                data.addProperty(key, str(r, key));
            }
            return reply(1, data);
        });
        // resubmit a waiting or refused request: waiting again
        codes.put("200", (json, files) -> {
            JsonObject r = store.row("refunds", "id", str(json, "rid"));
            if (r == null || state(r) > 2 || Cart.toInt(str(json, "type")) != Cart.toInt(str(r, "type"))
                    || !valid(store, json, Cart.money(str(r, "payMoney")))) {
                return reply(0, null);
            }
            return apply(store, r, json);
        });
        // the waybill of a return the user was asked to ship back
        codes.put("202", (json, files) -> {
            JsonObject r = store.row("refunds", "id", str(json, "rid"));
            if (r == null || Cart.toInt(str(r, "type")) != 2 || state(r) != 3 || str(json, "post").isEmpty() || str(json, "code").isEmpty()) {
                return reply(0, null);
            }
            for (String key : new String[] {"post", "code", "mobile"}) {
                r.addProperty(key, str(json, key));
            }
            r.addProperty("state", 4);
            return reply(1, null);
        });
    }

    /** A reason of the list, an amount above 0 and at most what the item cost, pictures of a known upload (or none). */
    private static boolean valid(Store store, JsonObject json, BigDecimal paid) {
        BigDecimal money;
        try {
            money = new BigDecimal(str(json, "money"));
        } catch (NumberFormatException e) {
            return false;
        }
        return store.row("refund_reasons", "reason", str(json, "reason")) != null && money.signum() > 0
                && money.compareTo(paid) <= 0 && (str(json, "imgId").isEmpty() || store.row("refund_imgs", "imgId", str(json, "imgId")) != null);
    }

    /** Writes the form into the request, sets it waiting, and its order item in progress. */
    private static JsonObject apply(Store store, JsonObject r, JsonObject json) {
        r.addProperty("reason", str(json, "reason"));
        r.addProperty("money", Cart.money(str(json, "money")).toPlainString());
        r.addProperty("intro", str(json, "intro"));
        r.addProperty("imgId", str(json, "imgId"));
        r.addProperty("state", 1);
        JsonObject order = store.row("orders", "fid", str(r, "fcode"));
        for (JsonElement e : order == null ? new JsonArray() : items(order)) {
            if (str(r, "id").equals(str(e.getAsJsonObject(), "rid"))) {
                e.getAsJsonObject().addProperty("refund", 5);
            }
        }
        return reply(1, null);
    }

    /** The order's items as 125 shows them. */
    private static JsonArray items(JsonObject order) {
        return order.has("goods_list") ? order.getAsJsonArray("goods_list") : order.getAsJsonArray("shirt_list");
    }

    private static int state(JsonObject r) {
        return Cart.toInt(str(r, "state"));
    }

    private static boolean done(JsonObject r) {
        return state(r) == (Cart.toInt(str(r, "type")) == 1 ? 3 : 5);
    }
}
