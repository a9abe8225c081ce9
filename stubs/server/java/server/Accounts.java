// Part of the backend replacement: the form-API codes of login, register, passwords, profile, version, feedback, messages, text pages.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import static server.Store.reply;
import static server.Store.str;

final class Accounts {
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
    }
}
