// Part of the backend replacement: the form-API codes of cart, order confirmation and placing, payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Cart {
    private Cart() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("cart.json");
        // add to cart: the product from the catalogue, with the size, colour or size record the screen chose
        codes.put("130", (json, files) -> {
            JsonObject goods = store.row("goods", "sid", str(json, "sid"));
            int num = toInt(str(json, "buy_num"));
            if (goods == null || str(json, "uid").isEmpty() || num < 1) {
                return reply(0, null);
            }
            String color = str(json, "color").isEmpty() ? str(goods, "color") : str(json, "color");
            for (JsonObject row : store.rows("cart", "uid", str(json, "uid"))) {
                if (str(row, "sid").equals(str(goods, "sid")) && str(row, "lib").equals(str(json, "lib"))
                        && str(row, "size").equals(str(json, "size")) && str(row, "color").equals(color)) {
                    row.addProperty("buy_num", row.get("buy_num").getAsInt() + num);
                    return reply(1, null);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("cart", "id"));
            row.addProperty("uid", str(json, "uid"));
            row.addProperty("sid", str(goods, "sid"));
            row.addProperty("lib", str(json, "lib"));
            row.addProperty("img", picture(store, goods));
            row.addProperty("introduce", str(goods, "introduce"));
            row.addProperty("color", color);
            row.addProperty("mianliao", str(goods, "mianliao"));
            row.addProperty("size", str(json, "size"));
            row.addProperty("price", money(str(goods, "price")));
            row.addProperty("real_price", str(goods, "real_price"));
            row.addProperty("buy_num", num);
            store.table("cart").add(row);
            return reply(1, null);
        });
        // the user's cart, with its count and sum
        codes.put("112", (json, files) -> {
            JsonArray list = new JsonArray();
            int count = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject row : store.rows("cart", "uid", str(json, "uid"))) {
                list.add(row.deepCopy());
                count += row.get("buy_num").getAsInt();
                sum = sum.add(unitPrice(row).multiply(BigDecimal.valueOf(row.get("buy_num").getAsInt())));
            }
            JsonObject data = new JsonObject();
            data.addProperty("all_num", count);
            data.addProperty("all_price", sum);
            data.add("list", list);
            return reply(1, data);
        });
        // delete one of the user's cart rows
        codes.put("113", (json, files) -> {
            JsonObject row = cartRow(store, str(json, "uid"), str(json, "sc_id"));
            return reply(row != null && store.table("cart").remove(row) ? 1 : 0, null);
        });
        // change the quantity of one of the user's cart rows
        codes.put("180", (json, files) -> {
            JsonObject row = cartRow(store, str(json, "uid"), str(json, "id"));
            int num = toInt(str(json, "num"));
            if (row == null || num < 1) {
                return reply(0, null);
            }
            row.addProperty("buy_num", num);
            return reply(1, null);
        });
        // order preview of one product (sources 1 and 3): the item, the user's unused coupons, what the points cover
        codes.put("179", (json, files) -> {
            JsonObject goods = store.row("goods", "sid", str(json, "sid"));
            if (goods == null) {
                return reply(0, null);
            }
            JsonArray sinfo = new JsonArray();
            sinfo.add(item(store, goods, str(goods, "color"), 1));
            return reply(1, preview(store, str(json, "uid"), sinfo));
        });
        // order preview of the chosen cart rows (source 2)
        codes.put("181", (json, files) -> {
            JsonArray sinfo = new JsonArray();
            for (JsonObject row : cartRows(store, str(json, "uid"), str(json, "cid"))) {
                sinfo.add(item(store, row, str(row, "color"), row.get("buy_num").getAsInt()));
            }
            return sinfo.size() == 0 ? reply(0, null) : reply(1, preview(store, str(json, "uid"), sinfo));
        });
        // place an order: one custom shirt (178), the chosen cart rows (182), one product with its SKU (192)
        codes.put("178", (json, files) -> {
            JsonObject goods = store.row("goods", "sid", str(json, "sid"));
            JsonArray items = new JsonArray();
            if (goods != null && toInt(str(json, "num")) > 0) {
                items.add(item(store, goods, str(goods, "color"), toInt(str(json, "num"))));
                items.get(0).getAsJsonObject().addProperty("lib", str(json, "lib"));
            }
            return place(store, json, items);
        });
        codes.put("182", (json, files) -> {
            JsonArray items = new JsonArray();
            List<JsonObject> rows = cartRows(store, str(json, "uid"), str(json, "carid"));
            for (JsonObject row : rows) {
                items.add(item(store, row, str(row, "color"), row.get("buy_num").getAsInt()));
            }
            JsonObject r = place(store, json, items);
            if (r.get("msgcode").getAsInt() == 1) {
                for (JsonObject row : rows) {
                    store.table("cart").remove(row);
                }
            }
            return r;
        });
        codes.put("192", (json, files) -> {
            JsonObject goods = store.row("goods", "sid", str(json, "sid"));
            JsonArray items = new JsonArray();
            if (goods != null && toInt(str(json, "buy_num")) > 0) {
                items.add(item(store, goods, str(json, "sku"), toInt(str(json, "buy_num"))));
            }
            return place(store, json, items);
        });
        // the balance the user can pay with
        codes.put("187", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("account", money(str(user, "ubin")));
            return reply(1, data);
        });
        // pay (part of) an unpaid order from the balance; 97 when the balance is too low
        codes.put("197", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            JsonObject order = unpaid(store, str(json, "uid"), str(json, "fcode"));
            BigDecimal num = money(str(json, "num"));
            if (user == null || order == null || num.signum() <= 0 || num.compareTo(due(order)) > 0) {
                return reply(0, null);
            }
            if (num.compareTo(money(str(user, "ubin"))) > 0) {
                return reply(97, null);
            }
            user.addProperty("ubin", money(str(user, "ubin")).subtract(num).toPlainString());
            log(store, "bin_log", str(user, "uid"), "订单支付 " + str(order, "fid"), num.negate());
            pay(order, num);
            return reply(1, null);
        });
        // WeChat prepay for what is still due on an unpaid order (in fen); the WeChat stand-in then answers unpaid
        codes.put("209", (json, files) -> {
            JsonObject order = null;
            for (JsonObject o : store.rows("orders", "fid", str(json, "orderid"))) {
                order = o.get("state").getAsInt() == 1 ? o : null;
            }
            if (order == null || money(str(json, "total")).compareTo(due(order).movePointRight(2)) != 0) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            // The appid is built from the user's uid and mch_id is fixed at "1" in this stub,
            // unlike a WeChat Pay prepay answer, which carries the app's registered appid and the
            // merchant's own id.
            data.addProperty("appid", "wx" + str(order, "uid"));
            data.addProperty("mch_id", "1");
            data.addProperty("prepay_id", "wx" + str(order, "fid") + "_" + due(order).movePointRight(2).intValue());
            data.addProperty("nonce_str", Long.toHexString(System.nanoTime()));
            // The sign is left empty in this stub, unlike WeChat Pay, whose prepay answer carries
            // a signature computed over its fields.
            data.addProperty("sign", "");
            return reply(1, data);
        });
        // recommendations after paying: the products that the new product page shows (kind "goods"), most praised first
        codes.put("144", (json, files) -> {
            List<JsonObject> all = store.rows("goods", "kind", "goods");
            all.sort((a, b) -> toInt(str(b, "praise_num")) - toInt(str(a, "praise_num")));
            JsonArray list = new JsonArray();
            for (JsonObject g : all.subList(0, Math.min(10, all.size()))) {
                JsonObject s = new JsonObject();
                for (String k : new String[] {"sid", "introduce", "price", "real_price", "color", "mianliao"}) {
                    s.addProperty(k, str(g, k));
                }
                s.addProperty("img", picture(store, g));
                list.add(s);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return reply(1, data);
        });
    }

    /** The user's cart rows whose ids the comma list names. */
    static List<JsonObject> cartRows(Store store, String uid, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject row = cartRow(store, uid, id.trim());
            if (row != null && !out.contains(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** One order item (CustomData's and OrderShirtBean's fields) from a catalogue or cart row. */
    static JsonObject item(Store store, JsonObject from, String color, int num) {
        BigDecimal price = unitPrice(from);
        JsonObject it = new JsonObject();
        it.addProperty("sid", str(from, "sid"));
        it.addProperty("name", str(from, "introduce"));
        it.addProperty("introduce", str(from, "introduce"));
        it.addProperty("img", picture(store, from));
        it.addProperty("color", color);
        it.addProperty("mianliao", str(from, "mianliao"));
        it.addProperty("lib", str(from, "lib"));
        it.addProperty("size", str(from, "size"));
        it.addProperty("price", price.toPlainString());
        it.addProperty("real_price", price.toPlainString());
        it.addProperty("num", String.valueOf(num));
        it.addProperty("buy_num", String.valueOf(num));
        return it;
    }

    static BigDecimal total(JsonArray items) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonElement e : items) {
            sum = sum.add(money(str(e.getAsJsonObject(), "price")).multiply(new BigDecimal(str(e.getAsJsonObject(), "num"))));
        }
        return sum;
    }

    /** ConfirmOrderData's data: the items, the unused coupons (coupons table, state 1), the points' money. */
    static JsonObject preview(Store store, String uid, JsonArray sinfo) {
        JsonObject data = new JsonObject();
        data.add("sinfo", sinfo);
        JsonArray coupons = new JsonArray();
        for (JsonObject c : store.rows("coupons", "uid", uid)) {
            if ("1".equals(str(c, "state"))) {
                JsonObject cp = new JsonObject();
                cp.addProperty("cpid", str(c, "cpid"));
                cp.addProperty("name", str(c, "name"));
                cp.add("price", c.get("price"));
                cp.add("top", c.get("top"));
                coupons.add(cp);
            }
        }
        data.add("coupon", coupons);
        JsonObject score = new JsonObject();
        score.addProperty("money", scoreMoney(store, uid, total(sinfo)));
        data.add("score", score);
        return data;
    }

    /** What the user's points (uscore) cover: 100 points to 1 yuan, at most the goods total. */
    static BigDecimal scoreMoney(Store store, String uid, BigDecimal total) {
        BigDecimal m = money(str(store.row("users", "uid", uid), "uscore")).movePointLeft(2).setScale(2, RoundingMode.DOWN);
        return m.min(total);
    }

    /** Writes an unpaid order (state 1) for the items, to the address aid, less coupon and points; replies its fcode. */
    static JsonObject place(Store store, JsonObject json, JsonArray items) {
        String uid = str(json, "uid");
        JsonObject user = store.row("users", "uid", uid);
        JsonObject address = store.row("addresses", "id", str(json, "aid"));
        if (user == null || items.size() == 0 || address == null || !uid.equals(str(address, "uid"))) {
            return reply(0, null);
        }
        BigDecimal goods = total(items);
        BigDecimal pay = goods;
        JsonObject coupon = null;
        if (json.has("useCoupon")) {
            for (JsonObject c : store.rows("coupons", "uid", uid)) {
                if (str(c, "cpid").equals(str(json, "useCoupon")) && "1".equals(str(c, "state")) && money(str(c, "top")).compareTo(goods) <= 0) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return reply(0, null);
            }
            pay = pay.subtract(money(str(coupon, "price")));
        }
        BigDecimal score = json.has("useScore") ? money(str(json, "useScore")) : BigDecimal.ZERO;
        if (score.compareTo(scoreMoney(store, uid, goods)) > 0) {
            return reply(0, null);
        }
        pay = pay.subtract(score).max(BigDecimal.ZERO.setScale(2));
        if (coupon != null) {
            coupon.addProperty("state", 2);
        }
        if (score.signum() > 0) {
            int points = score.movePointRight(2).intValue();
            user.addProperty("uscore", String.valueOf(toInt(str(user, "uscore")) - points));
            log(store, "score_log", uid, "订单抵扣", new BigDecimal(-points));
        }
        String fid = str(order(store, uid, items, address, pay.toPlainString(), goods.toPlainString(), str(json, "remark")), "fid");
        JsonObject data = new JsonObject();
        data.addProperty("fcode", fid);
        return reply(1, data);
    }

    /** Stores a new unpaid order of the items to the address, numbered after the last one; returns its row. */
    static JsonObject order(Store store, String uid, JsonArray items, JsonObject address, String pay, String goods, String remark) {
        String seq = store.nextId("orders", "seq");
        String fid = "1" + String.format("%07d", Long.parseLong(seq));
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : items) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("refund", 1);
            g.addProperty("fcode", fid);
            g.addProperty("rid", "");
            goodsList.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("seq", seq);
        o.addProperty("fid", fid);
        o.addProperty("fcode", fid);
        o.addProperty("uid", uid);
        o.addProperty("state", 1);
        o.addProperty("all_price", pay);
        o.addProperty("price", pay);
        o.addProperty("move_price", "0.00");
        o.addProperty("goods_price", goods);
        o.addProperty("paid", "0.00");
        o.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("pay_date", 0);
        o.addProperty("rec_people", str(address, "username"));
        o.addProperty("phone", str(address, "mobile"));
        o.addProperty("address", str(address, "address"));
        o.addProperty("details", str(address, "details"));
        o.addProperty("remark", remark);
        o.add("shirt_list", items);
        o.add("goods_list", goodsList);
        store.table("orders").add(o);
        return o;
    }

    static JsonObject unpaid(Store store, String uid, String fid) {
        for (JsonObject o : store.rows("orders", "fid", fid)) {
            if (str(o, "uid").equals(uid) && o.get("state").getAsInt() == 1) {
                return o;
            }
        }
        return null;
    }

    /**
     * Adds a payment to an order; paid in full, it is to ship (state 2) and its items, as the seeded paid orders
     * show them, open to a refund (refund code 1 to 2).
     */
    static void pay(JsonObject order, BigDecimal num) {
        order.addProperty("paid", money(str(order, "paid")).add(num).toPlainString());
        if (due(order).signum() == 0) {
            order.addProperty("state", 2);
            order.addProperty("pay_date", System.currentTimeMillis() / 1000);
            Orders.refunds(order, 1, 2);
        }
    }

    /** The billing's notice (ApiServer.markPaid) that an order was paid: what is due, if it is unpaid; false for no such order. */
    static boolean paid(Store store, String fid) {
        JsonObject order = store.row("orders", "fid", fid);
        if (order != null && order.get("state").getAsInt() == 1) {
            pay(order, due(order));
        }
        return order != null;
    }

    /** What is still to pay on an order. */
    static BigDecimal due(JsonObject order) {
        return money(str(order, "all_price")).subtract(money(str(order, "paid")));
    }

    /** One ledger row (ManageBean's fields) of a balance (bin_log) or points (score_log) change. */
    static void log(Store store, String table, String uid, String source, BigDecimal amount) {
        JsonObject l = new JsonObject();
        l.addProperty("uid", uid);
        l.addProperty("source", source);
        l.addProperty("price", amount.toPlainString());
        l.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
        store.table(table).add(l);
    }

    static JsonObject cartRow(Store store, String uid, String id) {
        for (JsonObject row : store.rows("cart", "uid", uid)) {
            if (str(row, "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The row's first picture as a URL (catalogue rows name files under /server/files/). */
    static String picture(Store store, JsonObject row) {
        String img = str(row, "img").split(",")[0];
        return img.isEmpty() || img.startsWith("http") ? img : store.url(img);
    }

    /** The price a row is charged at: real_price when it has one, else price. */
    static BigDecimal unitPrice(JsonObject row) {
        return money(str(row, "real_price").isEmpty() ? str(row, "price") : str(row, "real_price"));
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
