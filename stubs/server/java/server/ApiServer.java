// Stand-in for the app's backend (the mobile API and the getHost() paths): JDK HttpServer, in-memory store seeded from /server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** Seed keys whose values are names of files under /server/files/; replies give them as URLs. */
    private static final List<String> FILE_KEYS = Arrays.asList("icon", "model_file", "stitch", "modelFile", "modelFiles");
    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject seed;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> appointments = new HashMap<>();
    private final Store store = new Store(this);
    private final Map<String, Store.Code> codes = new HashMap<>();
    private long orderSeq;

    private ApiServer(HttpServer http) {
        this.http = http;
        InputStream in = ApiServer.class.getResourceAsStream("/server/seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        orderSeq = seed.get("order_seq").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("paid", false);
            orders.put(str(o, "order_number"), o);
        }
        Accounts.register(store, codes);
        Addresses.register(store, codes);
        Goods.register(store, codes);
        Cart.register(store, codes);
        Orders.register(store, codes);
        Refunds.register(store, codes);
        Sizes.register(store, codes);
        Square.register(store, codes);
        Wallet.register(store, codes);
        Shows.register(store, codes);
        Designs.register(store, codes);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Value for api.host (ends with "/"). */
    public String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Value for api.url. */
    public String apiUrl() {
        return host() + "index.php/Api/index";
    }

    /** Value for wxpay.url. */
    public String wxpayUrl() {
        return host() + "pay/unifiedorder";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Marks a known order paid (a test's own call, standing for the billing's notice): an H5 order, a form-API order
     * (its fcode) or a top-up (code 139's busid); false for an unknown order.
     */
    public synchronized boolean markPaid(String orderNumber) {
        JsonObject o = orders.get(orderNumber);
        if (o == null) {
            return Cart.paid(store, orderNumber) || Wallet.paid(store, orderNumber);
        }
        o.addProperty("paid", true);
        return true;
    }

    /** Ships a paid form-API order with that waybill (a test's own call, standing for the seller); false when it is not to ship. */
    public synchronized boolean ship(String fcode, String waybill, String company) {
        return Orders.ship(store, fcode, waybill, company);
    }

    /** A test's own seeding of the backend's data: adds a row (JSON text) to a table of the store. */
    public synchronized void seed(String table, String row) {
        store.table(table).add(JsonParser.parseString(row).getAsJsonObject());
    }

    /** A copy of a table of the store (a test reads what the backend holds, e.g. the SMS code sent to a number). */
    public synchronized JsonArray rows(String table) {
        return store.table(table).deepCopy();
    }

    /** A copy of the stored order, or null. */
    public synchronized JsonObject order(String orderNumber) {
        JsonObject o = orders.get(orderNumber);
        return o == null ? null : o.deepCopy();
    }

    /** The addresses a user has booked a measuring visit at (code 101), oldest first. */
    public synchronized List<String> appointments(String uid) {
        return new ArrayList<>(appointments.getOrDefault(uid, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("api.url:  " + s.apiUrl());
        System.out.println("api.host: " + s.host());
        System.out.println("-Dapi.url=" + s.apiUrl() + " -Dapi.host=" + s.host() + " -Dwxpay.url=" + s.wxpayUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // from the raw target: a URI would read "//made/..." as a host name
            String target = ex.getRequestURI().toString();
            String path = target.replaceAll("[?#].*", "").replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            String key = path.toLowerCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (key.startsWith("/files/")) {
                byte[] up = store.uploaded(path.substring(7));
                InputStream in = path.indexOf('/', 7) < 0 && !path.contains("..") ? ApiServer.class.getResourceAsStream("/server/files/" + path.substring(7)) : null;
                if (in == null && up == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(UTF_8));
                } else {
                    send(ex, 200, key.endsWith(".png") ? "image/png" : "application/octet-stream", up != null ? up : in.readAllBytes());
                }
                return;
            }
            if (key.equals("/pay/unifiedorder")) {
                // billing stand-in: hands out a prepay id only for an order a test marked paid (markPaid), for its money in fen
                Matcher m = Pattern.compile("<out_trade_no>(.*?)</out_trade_no>").matcher(new String(body, UTF_8));
                Matcher fee = Pattern.compile("<total_fee>(.*?)</total_fee>").matcher(new String(body, UTF_8));
                JsonObject o = m.find() ? order(m.group(1)) : null;
                // The success reply carries only return_code and prepay_id, with no result_code,
                // and a refused order comes back as return_code FAIL. WeChat Pay's unified order
                // API instead answers a business refusal with return_code SUCCESS and result_code
                // FAIL, and it also returns result_code, appid, nonce and sign on success.
                send(ex, 200, "text/xml; charset=utf-8", (o != null && o.get("paid").getAsBoolean() && fee.find()
                        && new BigDecimal(str(o, "money")).movePointRight(2).toBigInteger().toString().equals(fee.group(1))
                        ? "<xml><return_code><![CDATA[SUCCESS]]></return_code><prepay_id><![CDATA[wx" + m.group(1) + "]]></prepay_id></xml>"
                        : "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[unpaid]]></return_msg></xml>").getBytes(UTF_8));
                return;
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, String> f = fields(ex, target.contains("?") ? target.substring(target.indexOf('?') + 1) : null, body, files);
            JsonObject reply = key.equals("/index.php/api/index")
                    ? api(f.get("CODE"), object(f.get("JSON")), files)
                    : route(key, f.get("code"), object(f.get("param")));
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    (reply == null ? fail("unknown path " + path) : reply).toString().getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query fields plus the POSTed form fields (urlencoded or multipart text parts); file parts go to files by name. */
    private static Map<String, String> fields(HttpExchange ex, String query, byte[] body, Map<String, byte[]> files) {
        Map<String, String> f = new HashMap<>();
        form(query, f);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) {
                    continue;
                }
                String value = part.substring(h + 4).replaceAll("\r\n$", "");
                if (part.substring(0, h).contains("filename=")) {
                    files.put(m.group(1), value.getBytes(ISO_8859_1));
                    continue;
                }
                f.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (type.contains("urlencoded") || type.equals("null")) {
            form(new String(body, UTF_8), f);
        }
        return f;
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    // ---- POST index.php/Api/index: CODE + JSON ----

    /** The code's own reply; a code no area serves answers msgcode 0 and no data. */
    private synchronized JsonObject api(String code, JsonObject json, Map<String, byte[]> files) {
        Store.Code c = code == null ? null : codes.get(code.trim());
        return c == null ? Store.reply(0, JsonNull.INSTANCE) : c.call(json, files);
    }

    // ---- getHost() paths: code + param ----

    private synchronized JsonObject route(String path, String code, JsonObject p) {
        if (!Arrays.asList("/made/styles", "/made/order", "/made/virtual", "/made/volumeaddress", "/api/order", "/api/abouts").contains(path)) {
            return null;
        }
        JsonObject style = find(seed.getAsJsonArray("styles"), str(p, "id"));
        JsonObject order = orders.get(str(p, "order_number"));
        switch (path + "?" + (code == null ? "" : code.trim())) {
            case "/made/styles?101": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("styles")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.remove("parts");
                    s.remove("defaults");
                    list.add(s);
                }
                return ok(urls(list, "", null));
            }
            case "/made/styles?102":
                return style == null ? fail("unknown style") : ok(urls(style.get("parts"), "", null));
            case "/made/styles?109":
                return style == null ? fail("unknown style") : ok(urls(defaults(style), "", null));
            case "/made/styles?104":
                return ok(urls(seed.get("cixiu"), "", null));
            case "/made/styles?105": {
                // every icon and every model/stitch file named in the styles tree
                JsonObject info = new JsonObject();
                info.add("icon", new JsonArray());
                info.add("file", new JsonArray());
                urls(seed.get("styles"), "", info);
                return ok(info);
            }
            case "/made/styles?106": {
                String pic = str(p, "str").replaceAll("\\s", "");
                if (order == null || !str(order, "uid").equals(str(p, "uid"))) {
                    return fail("unknown order");
                }
                if (pic.length() % 4 != 0 || !pic.matches("[A-Za-z0-9+/]+={0,2}")) {
                    return fail("no base64 image");
                }
                order.addProperty("pic", pic);
                return ok(null);
            }
            case "/made/styles?108":
                for (JsonElement s : seed.getAsJsonArray("styles")) {
                    for (JsonElement part : s.getAsJsonObject().getAsJsonArray("parts")) {
                        if ("面料".equals(str(part.getAsJsonObject(), "title"))) {
                            JsonObject four = child(part.getAsJsonObject(), str(p, "id"), true);
                            if (four != null) {
                                return ok(urls(four, "", null));
                            }
                        }
                    }
                }
                return fail("unknown fabric");
            case "/made/order?201":
                return createOrder(p);
            case "/made/order?301":
                return bool(paid(order, p));
            case "/made/virtual?103":
            case "/made/virtual?112":
                return paid(order, p) && "card".equals(str(order, "kind")) ? status(new JsonPrimitive(6), null) : bool(paid(order, p));
            case "/made/volumeaddress?101":
                if (str(p, "uid").isEmpty() || str(p, "address").isEmpty()) {
                    return fail("uid and address needed");
                }
                appointments.computeIfAbsent(str(p, "uid"), k -> new ArrayList<>()).add(str(p, "address"));
                return ok(null);
            case "/api/order?804":
                if (order == null) {
                    return fail("unknown order");
                }
                order.addProperty("is_voluem", str(p, "is_voluem"));
                order.addProperty("qr_voluem", str(p, "qr_voluem"));
                return ok(null);
            case "/api/abouts?900":
                return "3".equals(str(p, "type")) ? ok(seed.get("cities")) : fail("unknown type");
            default:
                return fail("unknown code " + code);
        }
    }

    /** code 201: an order from the menu data; money is summed from the store's prices of the chosen items. */
    private JsonObject createOrder(JsonObject p) {
        JsonObject style = find(seed.getAsJsonArray("styles"), str(p, "style_id"));
        JsonArray menu = p.has("menu_data") && p.get("menu_data").isJsonArray() ? p.getAsJsonArray("menu_data") : new JsonArray();
        if (str(p, "uid").isEmpty() || style == null || menu.size() == 0) {
            return bool(false);
        }
        BigDecimal money = BigDecimal.ZERO;
        for (JsonElement e : menu) {
            JsonObject part = e.isJsonObject() ? find(style.getAsJsonArray("parts"), str(e.getAsJsonObject(), "menu_id")) : null;
            JsonObject item = part == null ? null : child(part, str(e.getAsJsonObject(), "child_menu_id"), false);
            if (item == null) {
                return bool(false);
            }
            money = money.add(new BigDecimal(str(item, "money")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_number", String.valueOf(++orderSeq));
        o.addProperty("uid", str(p, "uid"));
        o.addProperty("kind", "shirt");
        o.addProperty("style_id", str(style, "id"));
        o.addProperty("money", money.setScale(2).toPlainString());
        o.add("menu_data", menu.deepCopy());
        if (p.has("personal_data")) {
            o.add("personal_data", p.get("personal_data").deepCopy());
        }
        o.addProperty("paid", false);
        orders.put(str(o, "order_number"), o);
        JsonObject data = new JsonObject();
        data.addProperty("order_number", str(o, "order_number"));
        data.addProperty("money", str(o, "money"));
        JsonObject r = bool(true);
        r.add("data", data);
        return r;
    }

    private static boolean paid(JsonObject order, JsonObject p) {
        return order != null && str(order, "uid").equals(str(p, "uid")) && order.get("paid").getAsBoolean();
    }

    /** code 109: each part with only its default third, and that third with only its default fourth. */
    private static JsonArray defaults(JsonObject style) {
        JsonObject d = style.has("defaults") ? style.getAsJsonObject("defaults") : new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : style.getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject().deepCopy();
            JsonArray ids = d.has(str(part, "id")) ? d.getAsJsonArray(str(part, "id")) : new JsonArray();
            JsonObject third = pick(part.getAsJsonArray("operator"), ids, 0);
            JsonArray thirds = new JsonArray();
            if (third != null) {
                JsonObject four = pick(third.getAsJsonArray("operator"), ids, 1);
                JsonArray fours = new JsonArray();
                if (four != null) {
                    fours.add(four);
                }
                third.add("operator", fours);
                thirds.add(third);
            }
            part.add("operator", thirds);
            out.add(part);
        }
        return out;
    }

    private static JsonObject pick(JsonArray list, JsonArray ids, int level) {
        if (list == null || list.size() == 0) {
            return null;
        }
        JsonObject hit = ids.size() > level ? find(list, ids.get(level).getAsString()) : null;
        return hit != null ? hit : list.get(0).getAsJsonObject();
    }

    /** A third of the part with that id, or a fourth under one of its thirds (only fourths when onlyFour). */
    private static JsonObject child(JsonObject part, String id, boolean onlyFour) {
        JsonArray thirds = part.getAsJsonArray("operator");
        JsonObject third = onlyFour ? null : find(thirds, id);
        for (int i = 0; third == null && thirds != null && i < thirds.size(); i++) {
            JsonObject four = find(thirds.get(i).getAsJsonObject().getAsJsonArray("operator"), id);
            if (four != null) {
                return four;
            }
        }
        return third;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!id.isEmpty() && id.equals(str(list.get(i).getAsJsonObject(), "id"))) {
                return list.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A deep copy in which the file names under FILE_KEYS are this server's download URLs; each URL
     * is also added (once) to listing's "icon" or "file" array when listing is given.
     */
    private JsonElement urls(JsonElement e, String key, JsonObject listing) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(urls(x, key, listing));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), urls(en.getValue(), en.getKey(), listing));
            }
            return o;
        }
        if (!FILE_KEYS.contains(key) || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            return e;
        }
        JsonPrimitive url = new JsonPrimitive(host() + "files/" + e.getAsString());
        JsonArray list = listing == null ? null : listing.getAsJsonArray("icon".equals(key) ? "icon" : "file");
        if (list != null && !list.contains(url)) {
            list.add(url);
        }
        return url;
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject status(JsonPrimitive status, JsonElement info) {
        JsonObject r = new JsonObject();
        r.add("status", status);
        if (info != null) {
            r.add("info", info);
        }
        return r;
    }

    private static JsonObject bool(boolean status) {
        return status(new JsonPrimitive(status), null);
    }

    private static JsonObject ok(JsonElement info) {
        return status(new JsonPrimitive(1), info);
    }

    private static JsonObject fail(String why) {
        return status(new JsonPrimitive(0), new JsonPrimitive(why));
    }
}
