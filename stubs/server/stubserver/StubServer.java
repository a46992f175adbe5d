// Stand-in backend for local runs and tests: one small HTTP server on loopback that replaces the
// two backends the app calls, the money API (com.mirora.dmh, paths under getURL() in
// net/MoneyServerApi.kt, see MoneyApi) and the guide API (com.zensara.baselib.http.ServerApi,
// paths "api/..." under UrlHelper's base URL, see GuideApi). State lives in memory, seeded from
// seed.json beside this file ("{base}" in it stands for the server's address). Not part of the app.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;

/**
 * Start: {@code new StubServer(0).start()}, then point the app at it with the system properties
 * {@code money.baseUrl = moneyUrl()}, {@code guide.baseUrl = guideUrl()},
 * {@code guide.h5BaseUrl = h5Url()} (or call {@link #useForApp()}). Alone:
 * {@code java -cp <classes>:gson.jar stubserver.StubServer <port>}.
 * <p>
 * Besides the two APIs it serves back uploaded files (/files/...), placeholder images (/img/...),
 * the APKs offered for download (/apk/...) and the guide's H5 pages (/h5/...).
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 PNG served for every /img/... address. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** Uploaded files by name: {content type, bytes}. */
    final Map<String, Object[]> files = new ConcurrentHashMap<>();
    public final MoneyApi money;
    public final GuideApi guide;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        JsonObject seed = JsonParser.parseString(loadSeed().replace("{base}", url())).getAsJsonObject();
        money = new MoneyApi(this, seed.getAsJsonObject("money"));
        guide = new GuideApi(this, seed.getAsJsonObject("guide"));
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:port, no trailing slash. */
    public String url() { return "http://127.0.0.1:" + getPort(); }

    /** Base for money.baseUrl (getURL() in the app): no trailing slash. */
    public String moneyUrl() { return url(); }

    /** Base for guide.baseUrl: ends with "/", the paths "api/..." follow. */
    public String guideUrl() { return url() + "/"; }

    /** Base for guide.h5BaseUrl: ends with "/". */
    public String h5Url() { return url() + "/h5/"; }

    /** Sets the three system properties the app reads its base URLs from. */
    public StubServer useForApp() {
        System.setProperty("money.baseUrl", moneyUrl());
        System.setProperty("guide.baseUrl", guideUrl());
        System.setProperty("guide.h5BaseUrl", h5Url());
        return this;
    }

    // ---- settings (also readable from seed.json) ----

    /** Guide smallToolConfig is_open_tool; "1.0.8" sends the app to the money part. */
    public void setIsOpenTool(String value) {
        guide.settings.addProperty("is_open_tool", value);
    }

    /** Money checkVersionUpdate status: 0 none, 1 optional, 2 forced. */
    public void setUpdateStatus(int status) {
        money.settings.addProperty("update_status", status);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("StubServer on " + server.url() + "  money.baseUrl=" + server.moneyUrl()
                + "  guide.baseUrl=" + server.guideUrl() + "  guide.h5BaseUrl=" + server.h5Url());
    }

    /** seed.json: the file named by system property stubserver.seed, else beside this class, else stubs/server/stubserver/. */
    private static String loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        String path = System.getProperty("stubserver.seed", in == null ? "stubs/server/stubserver/seed.json" : null);
        try (InputStream is = path != null ? new FileInputStream(path) : in) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = Req.read(ex);
            String p = req.path;
            if (p.startsWith("/business-")) {
                sendJson(ex, money.handle(req));
            } else if (p.startsWith("/api/")) {
                sendJson(ex, guide.handle(req));
            } else if (p.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", guide.page(req).getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (p.startsWith("/apk/")) { // a small stand-in package for the download paths
                send(ex, 200, "application/vnd.android.package-archive", ("stub apk " + p).getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/files/") && files.containsKey(p.substring(7))) {
                Object[] f = files.get(p.substring(7));
                send(ex, 200, (String) f[0], (byte[]) f[1]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object from name, value pairs (JsonElement, Number, Boolean or text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Adds the named members of from to to (all of them when no name is given); returns to. */
    static JsonObject copy(JsonObject to, JsonObject from, String... names) {
        for (String n : names.length == 0 ? from.keySet().toArray(new String[0]) : names) if (from.has(n)) to.add(n, from.get(n));
        return to;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: form fields decoded (params) and as sent (rawPairs, URL-encoded: what the app signs), the file part if any. */
    static class Req {
        String path, query;
        HttpExchange ex;
        final Map<String, List<String>> params = new HashMap<>();
        final List<String[]> rawPairs = new ArrayList<>();
        byte[] file;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.ex = ex;
            r.path = ex.getRequestURI().getRawPath();
            r.query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.query != null) r.parseForm(r.query, false);
            if (type != null && type.startsWith("multipart/")) {
                r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                r.parseForm(new String(body, StandardCharsets.UTF_8), true);
            }
            return r;
        }

        void parseForm(String text, boolean signed) throws UnsupportedEncodingException {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                if (signed) rawPairs.add(new String[]{k, v});
                params.computeIfAbsent(URLDecoder.decode(k, "UTF-8"), x -> new ArrayList<>()).add(URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** The parts okhttp sends: the file (it has a filename) and the form-urlencoded fields. */
        void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep).toLowerCase();
                byte[] content = part.substring(sep + 4).replaceFirst("\r\n\\z", "").getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) file = content;
                else if (head.contains("application/x-www-form-urlencoded")) parseForm(new String(content, StandardCharsets.UTF_8), true);
            }
        }

        String get(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        int getInt(String name, int dflt) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }
}
