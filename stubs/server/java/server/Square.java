// Part of the backend replacement: the form-API codes of older home list, square, old customiser, embroidery.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Square {
    private static final String[] SHIRT_KEYS = {"sid", "img", "introduce", "price", "real_price", "buy_man", "praise_num",
            "color", "size", "mianliao", "create_date"};
    /** Keys whose seeded values are names of files under /server/files/. */
    private static final String[] FILE_KEYS = {"img", "photo", "image", "img_normal", "img_click", "path"};

    private Square() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("square.json");
        // home-page shirts, in catalogue order
        codes.put("124", (json, files) -> reply(1, list(shirts(page(store, catalogue(store), json)))));
        // most-praised shirts: those with praises, most first
        codes.put("115", (json, files) -> {
            List<JsonElement> praised = new ArrayList<>();
            for (JsonElement e : catalogue(store)) {
                if (num(str(e.getAsJsonObject(), "praise_num")) > 0) {
                    praised.add(e);
                }
            }
            praised.sort((a, b) -> Double.compare(num(str(b.getAsJsonObject(), "praise_num")), num(str(a.getAsJsonObject(), "praise_num"))));
            JsonArray all = new JsonArray();
            praised.forEach(all::add);
            return reply(1, list(shirts(page(store, all, json))));
        });
        // recommended suits (img, name, sids)
        codes.put("114", (json, files) -> reply(1, page(store, store.table("suits"), json)));
        // public share-order feed, newest first: each share with its shirt and its user as they are now
        codes.put("159", (json, files) -> {
            JsonArray feed = new JsonArray();
            JsonArray shares = store.table("shares");
            for (int i = shares.size() - 1; i >= 0; i--) {
                JsonObject share = shares.get(i).getAsJsonObject();
                JsonObject row = shirt(store.row("goods", "sid", str(share, "sid")));
                JsonObject user = store.row("users", "uid", str(share, "uid"));
                row.addProperty("username", str(user, "username"));
                row.addProperty("photo", str(user, "photo"));
                for (Map.Entry<String, JsonElement> e : share.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                feed.add(row);
            }
            return reply(1, page(store, feed, json));
        });
        // the old customiser's part categories
        codes.put("128", (json, files) -> reply(1, list(page(store, store.table("parts"), new JsonObject()))));
        // the options of one part, paged
        codes.put("129", (json, files) -> {
            JsonArray options = new JsonArray();
            for (JsonObject o : store.rows("part_options", "part", str(json, "id"))) {
                JsonObject row = o.deepCopy();
                row.remove("part");
                options.add(row);
            }
            return reply(options.size() == 0 ? 0 : 1, list(page(store, options, json)));
        });
        // a customised shirt: from "my customisation" an order (aid, size), from the old customiser a cart row
        codes.put("132", (json, files) -> {
            JsonObject shirt = design(store, json, files);
            if (shirt == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            if (json.has("aid")) {
                JsonObject address = store.row("addresses", "id", str(json, "aid"));
                JsonObject item = shirt.deepCopy();
                item.addProperty("buy_num", str(json, "num"));
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject order = Cart.order(store, str(json, "uid"), items, address, str(json, "money"), str(json, "money"), str(json, "remark"));
                order.addProperty("custom", 1);
                data.addProperty("name", shirt.get("introduce").getAsString());
                data.addProperty("orderId", str(order, "fid"));
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("id", store.nextId("cart", "id"));
                row.addProperty("uid", str(json, "uid"));
                row.addProperty("sid", str(shirt, "sid"));
                row.addProperty("lib", "0");
                for (String key : new String[] {"img", "introduce", "color", "mianliao", "size", "real_price"}) {
                    row.addProperty(key, str(shirt, key));
                }
                row.addProperty("price", new BigDecimal(str(shirt, "price")));
                row.addProperty("buy_num", 1);
                store.table("cart").add(row);
            }
            data.addProperty("sid", str(shirt, "sid"));
            return reply(1, data);
        });
        // a customised shirt kept for a favourite or a share
        codes.put("165", (json, files) -> {
            JsonObject shirt = design(store, json, files);
            if (shirt == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("sid", str(shirt, "sid"));
            return reply(1, data);
        });
        // embroidery and collar-label text of a shirt
        codes.put("171", (json, files) -> {
            JsonArray data = new JsonArray();
            JsonObject shirt = store.row("goods", "sid", str(json, "sid"));
            if (shirt != null) {
                JsonObject text = new JsonObject();
                text.addProperty("cixiu", str(shirt, "cixiu"));
                text.addProperty("lingbiao", str(shirt, "lingbiao"));
                data.add(text);
            }
            return reply(1, data);
        });
        codes.put("166", (json, files) -> {
            JsonObject shirt = store.row("goods", "sid", str(json, "sid"));
            if (shirt == null || store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            shirt.addProperty("cixiu", str(json, "cixiu"));
            shirt.addProperty("lingbiao", str(json, "lingbiao"));
            return reply(1, null);
        });
    }

    /** A new catalogue row for a known user's design: its screenshot (image1), part ids, price and colour. */
    private static JsonObject design(Store store, JsonObject json, Map<String, byte[]> files) {
        byte[] image = files.get("image1");
        if (store.row("users", "uid", str(json, "uid")) == null || image == null || image.length == 0) {
            return null;
        }
        JsonObject shirt = new JsonObject();
        shirt.addProperty("sid", store.nextId("goods", "sid"));
        shirt.addProperty("kind", "design");
        shirt.addProperty("uid", str(json, "uid"));
        shirt.addProperty("img", store.upload("shirt.jpg", image));
        shirt.addProperty("introduce", "我的定制衬衣");
        shirt.addProperty("color", str(json, "color"));
        shirt.addProperty("mianliao", "");
        shirt.addProperty("size", str(json, "size_normal"));
        shirt.addProperty("price", new BigDecimal(str(json, "money").isEmpty() ? "0" : str(json, "money")).setScale(2).toPlainString());
        shirt.addProperty("real_price", str(shirt, "price"));
        shirt.addProperty("part_ids", str(json, "details"));
        shirt.addProperty("praise_num", "0");
        shirt.addProperty("buy_man", "0");
        shirt.addProperty("cixiu", "");
        shirt.addProperty("lingbiao", "");
        shirt.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
        store.table("goods").add(shirt);
        return shirt;
    }

    /** The rows of page page_num (from 1) of limit rows (all without a limit); file names given as URLs. */
    private static JsonArray page(Store store, JsonArray rows, JsonObject json) {
        int limit = json.has("limit") ? Math.max(1, (int) num(str(json, "limit"))) : Integer.MAX_VALUE;
        int from = json.has("limit") ? (Math.max(1, (int) num(str(json, "page_num"))) - 1) * limit : 0;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i - from < limit; i++) {
            JsonObject row = rows.get(i).getAsJsonObject().deepCopy();
            for (String key : FILE_KEYS) {
                if (!str(row, key).isEmpty() && !str(row, key).startsWith("http")) {
                    row.addProperty(key, store.url(str(row, key)));
                }
            }
            out.add(row);
        }
        return out;
    }

    /** The shop's shirts (the catalogue's kind "shirt"). */
    private static JsonArray catalogue(Store store) {
        JsonArray out = new JsonArray();
        for (JsonObject g : store.rows("goods", "kind", "shirt")) {
            out.add(g);
        }
        return out;
    }

    /** Catalogue rows as the lists' ShirtBean rows read them. */
    private static JsonArray shirts(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(shirt(e.getAsJsonObject()));
        }
        return out;
    }

    private static JsonObject shirt(JsonObject g) {
        JsonObject row = new JsonObject();
        for (String key : SHIRT_KEYS) {
            if (g != null && g.has(key)) {
                row.addProperty(key, str(g, key));
            }
        }
        return row;
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
