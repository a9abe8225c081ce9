// Stand-in for the obfuscated HTTP helper library: a small HttpURLConnection client, callbacks on the main thread.
package org.b.a.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g {

    /** The Application, set by ApplicationUtil.onCreate; downloads go under its files dir. */
    public static Application a;

    private static final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "org.b.a.a.g");
        t.setDaemon(true);
        return t;
    });

    /** GET, body to cb.onSuccess. */
    public static void a(String url, b_2 cb) {
        request(url, null, null, cb);
    }

    /** Form POST of params. */
    public static void a(String url, c_2 params, b_2 cb) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.map.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        request(url, form.toString(), null, cb);
    }

    /** GET, body parsed by the typed callback. */
    public static void a(final String url, final a_2<?> cb) {
        cb.onStart();
        pool.execute(() -> {
            int[] code = {0};
            Runnable r;
            try {
                r = cb.result(fetch(url, null, null, code));
            } catch (Exception e) {
                r = () -> cb.onFail(code[0], e.getMessage());
            }
            main(r);
        });
    }

    /** Downloads url to the local file that a(url) names; the local path goes to the callback. */
    public static void c(String url, b_2 cb) {
        request(url, null, file(url), cb);
    }

    /** Local path of a file downloaded by c() for this remote name or URL, "" when there is none. */
    public static String a(String name) {
        if (TextUtils.isEmpty(name)) return "";
        File f = file(name);
        return f.isFile() ? f.getPath() : "";
    }

    // Same file for "http://host/x/y.png", "/x/y.png" and "x/y.png": the path without host and query.
    private static File file(String name) {
        String p = name;
        int s = p.indexOf("://");
        if (s >= 0) {
            int slash = p.indexOf('/', s + 3);
            p = slash < 0 ? "" : p.substring(slash);
        }
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        while (p.startsWith("/")) p = p.substring(1);
        return new File(new File(a.getFilesDir(), "download"), p);
    }

    // Every request ends in onSuccess or onFailure, then onResponse (body or local path; null on failure).
    private static void request(final String url, final String form, final File file, final b_2 cb) {
        pool.execute(() -> {
            int[] code = {0};
            String body = null;
            Exception err = null;
            try {
                body = fetch(url, form, file, code);
            } catch (Exception e) {
                err = e;
            }
            final String b = body;
            final Exception e = err;
            main(() -> {
                if (e == null) cb.onSuccess(b);
                else cb.onFailure(e, code[0], e.getMessage());
                cb.onResponse(b);
            });
        });
    }

    private static String fetch(String url, String form, File file, int[] code) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(encode(url)).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        try {
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            code[0] = c.getResponseCode();
            if (code[0] / 100 != 2) throw new IOException("HTTP " + code[0] + " " + url);
            if (file == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(c.getInputStream(), out);
                return out.toString("UTF-8");
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                copy(c.getInputStream(), out);
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("cannot write " + file);
            }
            return file.getPath();
        } finally {
            c.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    // Percent-encodes what a URL path/query can't carry (JSON, spaces, CJK, '#', '[', ']', stray '%'),
    // keeping scheme, host and the / ? = & : structure.
    static String encode(String url) {
        int s = url.indexOf("://");
        int from = url.indexOf('/', s < 0 ? 0 : s + 3);
        if (from < 0) return url;
        StringBuilder b = new StringBuilder(url.substring(0, from));
        for (int i = from; i < url.length(); ) {
            int cp = url.codePointAt(i);
            boolean ok = cp < 128 && (Character.isLetterOrDigit(cp) || "-._~!$&'()*+,;=:@/?".indexOf(cp) >= 0
                    || cp == '%' && i + 2 < url.length()
                    && Character.digit(url.charAt(i + 1), 16) >= 0 && Character.digit(url.charAt(i + 2), 16) >= 0);
            if (ok) {
                b.append((char) cp);
            } else {
                for (byte x : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    b.append('%').append(String.format("%02X", x & 0xff));
                }
            }
            i += Character.charCount(cp);
        }
        return b.toString();
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
