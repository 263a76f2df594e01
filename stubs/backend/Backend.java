// Stand-in for the app's backend: a small working replacement served on loopback.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain JDK HTTP server on 127.0.0.1 answering the app's paths (shared/backend-api.md) from the
 * data in /backend/data.json, read afresh on every start. The store holds one JSONArray of
 * JSONObject rows per table (user, college, collegeprovincescore, userproduct, pingpp, ...);
 * in data.json a year <= 0 counts back from the current year.
 *
 * Test users (the app sends bean.passwd = lowercase hex MD5 of the password; data.json stores it):
 * <ul>
 * <li>tel 13800000001, password 123456: 小明, 北京 (provinceId 11), SCIENCE, score 630</li>
 * <li>tel 13800000002, password 654321: 小红, 广东 (provinceId 44), CULTURE, score 610</li>
 * <li>tel 13800000003, password 111111: no nickname, province, subject or score yet</li>
 * </ul>
 * Every user starts with money 0 and no products; the server never grants coins, products or paid
 * orders. A test does that by changing data(): e.g. set a user's money, add a userproduct row
 * {uid, productId} (product 1 evaluation, 2 basic, 3 advanced recommendation; without expireTime it
 * never expires), or set a pingpp order's paid to true.
 */
public class Backend {
    static final String COOKIE = "GKZS_SID";

    private final HttpServer server;
    private final JSONObject data;
    private final Api api;
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    private Backend(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        this.api = new Api(data);
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            Backend backend = new Backend(server, load());
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data store: one JSONArray of row objects per table. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    /**
     * Reads data.json: a table given as {"cols":[...],"rows":[[...]]} becomes an array of objects,
     * a row without an id gets its position + 1, and a year <= 0 counts from the current year.
     */
    private static JSONObject load() throws IOException {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IOException("resource /backend/data.json not found on the class path");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject raw = JSON.parseObject(text);
        JSONObject data = new JSONObject();
        int year = Year.now().getValue();
        for (String table : raw.keySet()) {
            Object value = raw.get(table);
            JSONArray rows = new JSONArray();
            if (value instanceof JSONObject) {
                List<String> cols = ((JSONObject) value).getJSONArray("cols").toJavaList(String.class);
                for (Object r : ((JSONObject) value).getJSONArray("rows")) {
                    JSONArray cells = (JSONArray) r;
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cols.size(); i++) {
                        row.put(cols.get(i), cells.get(i));
                    }
                    rows.add(row);
                }
            } else {
                rows.addAll((JSONArray) value);
            }
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                row.putIfAbsent("id", i + 1);
                if (row.containsKey("year") && row.getIntValue("year") <= 0) {
                    row.put("year", year + row.getIntValue("year"));
                }
            }
            data.put(table, rows);
        }
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        req.path = decode(ex.getRequestURI().getRawPath(), false).replaceFirst("^/+", "");
        parse(ex.getRequestURI().getRawQuery(), false, req.params);
        if ("POST".equals(req.method)) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), true, req.params);
            if ("PUT".equalsIgnoreCase(req.params.get("_method"))) {
                req.method = "PUT";
            }
        }
        req.uid = sessions.get(cookie(ex));
        Reply reply;
        synchronized (data) {
            try {
                reply = api.answer(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.json(Api.fail("服务器开小差了，请稍后再试"));
            }
        }
        if (req.loginUid != null) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, req.loginUid);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        return kv[1];
                    }
                }
            }
        }
        return "";
    }

    /** Splits a query or form body; decoding is lenient. */
    private static void parse(String raw, boolean form, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), form);
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), form));
        }
    }

    /**
     * Decodes valid %XX escapes and raw bytes as UTF-8 and keeps anything else as it is; s holds
     * one ISO-8859-1 character per byte of the request line or body.
     */
    private static String decode(String s, boolean form) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(form && b[i] == '+' ? ' ' : b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    /** One request: verb (GET, POST, or PUT for POST ?_method=PUT), path, params and session user. */
    static class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        Integer uid;
        /** Set by a handler to start a session for this user id. */
        Integer loginUid;

        /** The param, or null when absent or blank. */
        String s(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer: status, content type and body. */
    static class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject envelope) {
            return new Reply(200, "application/json; charset=utf-8", envelope.toJSONString());
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html);
        }
    }
}
