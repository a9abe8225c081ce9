// Part of the backend replacement: the in-memory store that the form API's codes read and write, as tables of JSON rows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Tables (name → array of rows), each row stored in the shape its listing code replies with, so that
 * one store serves every screen. Each table has one owner, the area class that writes its rows; the
 * others read them by these fields:
 * <ul>
 * <li>users (Accounts): uid, username, mobile, password, photo, sign, ubin, uscore</li>
 * <li>addresses (Addresses): id, uid, username, mobile, address, details, post_code, is_default (AddressBean)</li>
 * <li>goods (Goods): the catalogue by sid, in ShirtBean's fields plus NewGoodsDetail's: sid, kind, introduce, img
 * (URLs, comma-joined), price, real_price (strings "0.00"), color, size, mianliao, praise_num (int), buy_man,
 * share_num, create_date; kind "shirt" (GoodsDetailActivity) has details [{name, namev}] and setinfo, kind "goods"
 * (NewGoodsDetailActivity) has details (HTML) and sku, and one price (price = real_price: that page shows price, the
 * suit list and the cart show real_price, and an order charges real_price). is_praise / is_coll are per user (praises, collects)</li>
 * <li>goods rows of kind "design" (Square, codes 132/165): a user's own design (uid), in ShirtBean's fields plus part_ids</li>
 * <li>shares: Square's seeded rows have sid, uid, create_date, share_content; 159 adds the shirt's and the user's
 * fields to each row</li>
 * <li>praises, collects (Goods): uid, sid (collects also create_date)</li>
 * <li>comments (Goods): id, sid, uid, username, photo, content, create_date (seconds), star_num, color, img</li>
 * <li>cart (Cart): id, uid, sid, lib, img, introduce, color, mianliao, size, price (number), real_price, buy_num (int)</li>
 * <li>orders (Cart writes, Orders moves): OrderBean's fields (fid, uid, state, all_price, create_date, shirt_list)
 * plus OrderDetailBean's (price, move_price, pay_date, rec_people, phone, address, details, goods_list), fcode (= fid)
 * and paid (the sum paid so far); Orders also reads custom (1: a custom order), postinfo (code, cname, logo,
 * create_date: the waybill) and progress (sid, content, create_date: customisation steps)</li>
 * <li>coupons (Wallet; Cart reads and marks used): cpid, uid, name, price (number), top (number), intro, end, state (1 unused, 2 used, 3 expired)</li>
 * <li>bin_log, score_log (Cart and Wallet append): balance and points changes in ManageBean's fields plus uid</li>
 * <li>shares (Orders writes with 160): the share-order feed, in ShareOrderBean's fields (id, uid, username, photo, sid,
 * img, introduce, color, mianliao, real_price, share_content, praise_num, is_praise, create_date)</li>
 * <li>sizes (Sizes): the body-size records, by id and uid, in MarkBean's fields (id, uid, name, def "1"/"0", height, ...);
 * std_sizes (Sizes): the standard sizes, in the same fields; bookings (Sizes): home measuring visits (155's keys, state)</li>
 * <li>refunds (Refunds): refund and return requests on one order item (fcode, sid): id, uid, type, state, reason, money,
 * intro, imgId, create_date; applying moves the item's refund code in orders.goods_list (and sets its rid)</li>
 * <li>designs (Designs): sid, uid, tid, mid, setids, price, img (the customiser's saved designs)</li>
 * </ul>
 * Calls run one at a time (the server holds its lock around each).
 */
final class Store {
    /** One form-API code: the request's JSON and its uploaded files (multipart parts by name) to a reply. */
    interface Code {
        JsonObject call(JsonObject json, Map<String, byte[]> files);
    }

    private final ApiServer server;
    private final JsonObject db = new JsonObject();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    Store(ApiServer server) {
        this.server = server;
    }

    /** Adds the tables of a seed file under /server/ (rows are appended to tables already there). */
    void load(String name) {
        InputStream in = Store.class.getResourceAsStream("/server/" + name);
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            table(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
        }
    }

    JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The rows of a table whose key field has that value, in stored order. */
    List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first row whose key field has that value, or null. */
    JsonObject row(String table, String key, String value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest numeric value of the key field in the table. */
    String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** The rows of page page_num (from 1) of limit rows, or all rows when the request gives no limit. */
    static List<JsonObject> page(List<JsonObject> rows, JsonObject json) {
        int limit = Cart.toInt(str(json, "limit"));
        if (limit <= 0) {
            return rows;
        }
        int from = (Math.max(Cart.toInt(str(json, "page_num")), 1) - 1) * limit;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + limit, rows.size()));
    }

    /** Keeps an uploaded file and gives the URL this server serves it under. */
    String upload(String name, byte[] data) {
        String stored = "up" + (uploads.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(stored, data);
        return url(stored);
    }

    byte[] uploaded(String stored) {
        return uploads.get(stored);
    }

    /** The download URL of a file under /server/files/ (or an upload). */
    String url(String file) {
        return server.host() + "files/" + file;
    }

    static JsonObject reply(int msgcode, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("resCode", "1");
        r.addProperty("msgcode", msgcode);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
