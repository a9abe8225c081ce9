// Part of the backend replacement: the form-API codes of cart, order confirmation and placing, payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Cart {
    private Cart() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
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
            row.addProperty("img", str(goods, "img").split(",")[0]);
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
    }

    static JsonObject cartRow(Store store, String uid, String id) {
        for (JsonObject row : store.rows("cart", "uid", uid)) {
            if (str(row, "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The price a row is charged at: real_price when it has one, else price. */
    static BigDecimal unitPrice(JsonObject row) {
        return new BigDecimal(str(row, "real_price").isEmpty() ? str(row, "price") : str(row, "real_price"));
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP);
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
