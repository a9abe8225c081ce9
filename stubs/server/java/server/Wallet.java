// Part of the backend replacement: the form-API codes of points, balance and top-up, coupons, gifts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

/**
 * Tables: coupons, bin_log, score_log (see Store; the totals are the users' ubin and uscore), recharges (busid,
 * uid, num, paid: top-up orders waiting for the billing), givers (uid, name, card: the giver's identity), gifts
 * (id, uid, name, create_date, suggest: the recipient's feedback, carid: the shared cart row ids, comma-joined).
 */
final class Wallet {
    private Wallet() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("wallet.json");
        // top-up order for the amount typed; the balance grows only when the billing reports it paid
        codes.put("139", (json, files) -> {
            BigDecimal num = Cart.money(str(json, "num"));
            if (store.row("users", "uid", str(json, "uid")) == null || num.signum() <= 0) {
                return reply(0, null);
            }
            String seq = store.nextId("recharges", "seq");
            JsonObject r = new JsonObject();
            r.addProperty("seq", seq);
            r.addProperty("busid", "2" + String.format("%07d", Long.parseLong(seq)));
            r.addProperty("uid", str(json, "uid"));
            r.addProperty("num", num.toPlainString());
            r.addProperty("paid", false);
            store.table("recharges").add(r);
            JsonObject data = new JsonObject();
            data.addProperty("busid", str(r, "busid"));
            return reply(1, data);
        });
        // points: the total and the ledger, newest first (paged when page_num and limit are given)
        codes.put("140", (json, files) -> ledger(store, json, "score_log", "allscore", "uscore"));
        // balance: the total and the ledger
        codes.put("146", (json, files) -> ledger(store, json, "bin_log", "allbin", "ubin"));
        // the giver's name and ID-card number
        codes.put("156", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null || str(json, "name").trim().isEmpty()
                    || str(json, "card").trim().isEmpty()) {
                return reply(0, null);
            }
            JsonObject g = store.row("givers", "uid", str(json, "uid"));
            if (g == null) {
                g = new JsonObject();
                g.addProperty("uid", str(json, "uid"));
                store.table("givers").add(g);
            }
            g.addProperty("name", str(json, "name").trim());
            g.addProperty("card", str(json, "card").trim());
            return reply(1, null);
        });
        codes.put("157", (json, files) -> {
            JsonObject g = store.row("givers", "uid", str(json, "uid"));
            if (g == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", str(g, "name"));
            data.addProperty("card", str(g, "card"));
            return reply(1, data);
        });
        // the user's coupons in one state (1 unused, 2 used, 3 expired)
        codes.put("189", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : store.rows("coupons", "uid", str(json, "uid"))) {
                if (str(c, "state").equals(str(json, "state"))) {
                    list.add(c.deepCopy());
                }
            }
            return reply(1, list);
        });
        // the user's gift records, newest first, paged
        codes.put("206", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : Store.page(newest(store.rows("gifts", "uid", str(json, "uid"))), json)) {
                JsonObject i = new JsonObject();
                for (String k : new String[] {"id", "name", "create_date"}) {
                    i.addProperty(k, str(g, k));
                }
                list.add(i);
            }
            return reply(1, list);
        });
        // one gift: the recipient's feedback and the shared cart rows still in the cart; with no fcode, the
        // gift being made: the whole cart, no feedback yet
        codes.put("207", (json, files) -> {
            String uid = str(json, "uid");
            JsonObject gift = null;
            for (JsonObject g : store.rows("gifts", "id", str(json, "fcode"))) {
                gift = uid.equals(str(g, "uid")) ? g : gift;
            }
            if (store.row("users", "uid", uid) == null || (json.has("fcode") && gift == null)) {
                return reply(0, null);
            }
            List<JsonObject> rows = gift == null ? store.rows("cart", "uid", uid) : Cart.cartRows(store, uid, str(gift, "carid"));
            JsonArray list = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (JsonObject row : rows) {
                list.add(row.deepCopy());
                sum = sum.add(Cart.unitPrice(row).multiply(BigDecimal.valueOf(row.get("buy_num").getAsInt())));
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            data.addProperty("total_price", sum);
            data.addProperty("suggest", str(gift, "suggest"));
            return reply(1, data);
        });
    }

    /** The billing's notice (ApiServer.markPaid) that a top-up was paid: the balance grows by it, once; false for no such top-up. */
    static boolean paid(Store store, String busid) {
        JsonObject r = store.row("recharges", "busid", busid);
        JsonObject user = r == null ? null : store.row("users", "uid", str(r, "uid"));
        if (user != null && !r.get("paid").getAsBoolean()) {
            r.addProperty("paid", true);
            user.addProperty("ubin", Cart.money(str(user, "ubin")).add(Cart.money(str(r, "num"))).toPlainString());
            Cart.log(store, "bin_log", str(user, "uid"), "充值", Cart.money(str(r, "num")));
        }
        return r != null;
    }

    /** Manage's data: the user's total (from the users row) and ledger rows. */
    private static JsonObject ledger(Store store, JsonObject json, String table, String totalKey, String userKey) {
        JsonObject user = store.row("users", "uid", str(json, "uid"));
        if (user == null) {
            return reply(0, null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject l : Store.page(newest(store.rows(table, "uid", str(user, "uid"))), json)) {
            JsonObject m = new JsonObject();
            for (String k : new String[] {"source", "price", "create_date"}) {
                m.addProperty(k, str(l, k));
            }
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.addProperty(totalKey, "ubin".equals(userKey) ? Cart.money(str(user, userKey)).toPlainString() : str(user, userKey));
        data.add("list", list);
        return reply(1, data);
    }

    /** Newest first by create_date (seconds); rows of the same second, the later added first. */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort((a, b) -> Long.compare(Cart.toInt(str(b, "create_date")), Cart.toInt(str(a, "create_date"))));
        return out;
    }
}
