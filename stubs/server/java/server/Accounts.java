// Part of the backend replacement: the form-API codes of login, register, passwords, profile, version, feedback, messages, text pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

/**
 * Tables: users (see Store), sms (mobile, code: the last code sent to a number), versions (vcode, path: the
 * published app versions and their APK files), feedback (uid, content, create_date), messages (uid, title,
 * content, create_date), pages (mark, content: the text pages by number).
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(Store store, Map<String, Store.Code> codes) {
        store.load("accounts.json");
        // login by user name or mobile with the stored password
        codes.put("101", (json, files) -> {
            JsonObject user = store.row("users", "mobile", str(json, "username"));
            if (user == null) {
                user = store.row("users", "username", str(json, "username"));
            }
            if (user == null || str(json, "password").isEmpty() || !str(json, "password").equals(str(user, "password"))) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", str(user, "uid"));
            return reply(1, data);
        });
        // register: a new user for a mobile no one has yet
        codes.put("102", (json, files) -> {
            String mobile = str(json, "mobile");
            if (mobile.isEmpty() || str(json, "password").isEmpty() || store.row("users", "mobile", mobile) != null) {
                return reply(0, null);
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid"));
            user.addProperty("username", str(json, "username"));
            user.addProperty("mobile", mobile);
            user.addProperty("password", str(json, "password"));
            user.addProperty("photo", "");
            user.addProperty("sign", "");
            user.addProperty("ubin", "0.00");
            user.addProperty("uscore", "0");
            store.table("users").add(user);
            JsonObject data = new JsonObject();
            data.addProperty("uid", str(user, "uid"));
            return reply(1, data);
        });
        // SMS code: a new one for the number, kept as its last code and handed back (the app checks it itself)
        codes.put("103", (json, files) -> {
            String mobile = str(json, "mobile");
            if (mobile.isEmpty()) {
                return reply(0, null);
            }
            JsonObject sms = store.row("sms", "mobile", mobile);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("mobile", mobile);
                store.table("sms").add(sms);
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            JsonObject data = new JsonObject();
            data.addProperty("validata_code", str(sms, "code"));
            return reply(1, data);
        });
        // change password: 8 when the old one is wrong
        codes.put("104", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null || str(json, "new_password").isEmpty()) {
                return reply(0, null);
            }
            if (!str(user, "password").equals(str(json, "old_password"))) {
                return reply(8, null);
            }
            user.addProperty("password", str(json, "new_password"));
            return reply(1, null);
        });
        // the Mine hub: profile and the counts of the user's orders by state (1 unpaid .. 4 to comment)
        codes.put("105", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null) {
                return reply(0, null);
            }
            int[] count = new int[5];
            for (JsonObject order : store.rows("orders", "uid", str(user, "uid"))) {
                String state = str(order, "state");
                if (state.matches("[1-4]")) {
                    count[Integer.parseInt(state)]++;
                }
            }
            JsonObject data = new JsonObject();
            for (String key : new String[] {"photo", "username", "ubin", "uscore", "sign"}) {
                data.addProperty(key, str(user, key));
            }
            data.addProperty("pay_num", count[1]);
            data.addProperty("loading", count[2]);
            data.addProperty("rec_goods", count[3]);
            data.addProperty("show_form", count[4]);
            return reply(1, data);
        });
        // feedback
        codes.put("116", (json, files) -> {
            if (str(json, "content").trim().isEmpty()) {
                return reply(0, null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", str(json, "uid"));
            row.addProperty("content", str(json, "content"));
            row.addProperty("create_date", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("feedback").add(row);
            return reply(1, null);
        });
        // avatar: the uploaded picture becomes the user's photo (105 hands out its URL)
        codes.put("120", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            byte[] image = files.get("image1");
            if (user == null || image == null || image.length == 0) {
                return reply(0, null);
            }
            user.addProperty("photo", store.upload("avatar" + str(user, "uid") + ".jpg", image));
            return reply(1, null);
        });
        // bind another mobile, if no other user has it
        codes.put("121", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            String phone = str(json, "phone");
            if (user == null || phone.isEmpty() || store.row("users", "mobile", phone) != null) {
                return reply(0, null);
            }
            user.addProperty("mobile", phone);
            return reply(1, null);
        });
        // user name
        codes.put("122", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null || str(json, "username").isEmpty()) {
                return reply(0, null);
            }
            user.addProperty("username", str(json, "username"));
            return reply(1, null);
        });
        // forgotten password: a new one for the user of that mobile
        codes.put("123", (json, files) -> {
            JsonObject user = store.row("users", "mobile", str(json, "mobile"));
            if (user == null || str(json, "password").isEmpty()) {
                return reply(0, null);
            }
            user.addProperty("password", str(json, "password"));
            return reply(1, null);
        });
        // version check: 1 with the newest APK when it is newer than vcode, else 14
        codes.put("135", (json, files) -> {
            JsonObject newest = null;
            for (JsonElement e : store.table("versions")) {
                if (newest == null || compare(str(e.getAsJsonObject(), "vcode"), str(newest, "vcode")) > 0) {
                    newest = e.getAsJsonObject();
                }
            }
            if (newest == null || compare(str(newest, "vcode"), str(json, "vcode")) <= 0) {
                return reply(14, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("path", store.url(str(newest, "path")));
            return reply(1, data);
        });
        // signature
        codes.put("168", (json, files) -> {
            JsonObject user = store.row("users", "uid", str(json, "uid"));
            if (user == null) {
                return reply(0, null);
            }
            user.addProperty("sign", str(json, "sign"));
            return reply(1, null);
        });
        // the user's messages
        codes.put("199", (json, files) -> {
            if (store.row("users", "uid", str(json, "uid")) == null) {
                return reply(0, null);
            }
            JsonArray list = new JsonArray();
            store.rows("messages", "uid", str(json, "uid")).forEach(m -> list.add(m.deepCopy()));
            return reply(1, list);
        });
        // a text page by its number
        codes.put("208", (json, files) -> {
            JsonObject page = store.row("pages", "mark", str(json, "mark"));
            if (page == null) {
                return reply(0, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("content", str(page, "content"));
            return reply(1, data);
        });
    }

    /** Compares dotted version names by their numbers ("1.10" after "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
