// Stand-in for the app's server: a small HTTP server (JDK com.sun.net.httpserver) that serves every path
// the app calls from an in-memory store loaded from a JSON data file. The app's hosts are placeholders;
// the JVM proxy settings (http.proxyHost/http.proxyPort) send their requests here, routed by path alone.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** Answers one path; the result is written as JSON (a String is written as it is). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: its form, JSON or multipart fields as text, and uploaded files. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String str(String key) {
            return params.get(key);
        }

        public long lng(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? 0 : (long) Double.parseDouble(v);
        }

        public int num(String key) {
            return (int) lng(key);
        }
    }

    public static final Gson GSON = new Gson();
    public final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    /** Settings: stub.data (the data file) and stub.port (0 picks a free port). */
    public StubServer() throws IOException {
        this(System.getProperty("stub.data", "stubs/server/data.json"));
    }

    public StubServer(String dataFile) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        UserRoutes.register(this);
        HomeRoutes.register(this);
        TrendsRoutes.register(this);
        EventRoutes.register(this);
        WorkRoutes.register(this);
        MineRoutes.register(this);
        OldApiRoutes.register(this);
        ArticleRoutes.register(this);
        UploadRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts the server and points the JVM's HTTP proxy at it; returns the port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
        http.createContext("/", this::serve);
        http.start();
        int port = http.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            Route route = routes.get(path);
            byte[] body = readAll(ex.getRequestBody());
            if (route == null && "GET".equals(ex.getRequestMethod()) && files().has(path)) {
                out = java.util.Base64.getDecoder().decode(files().get(path).getAsString());
                type = "application/octet-stream";
            } else if (route == null) {
                code = 404;
                out = fail("no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Req req = new Req(path);
                parse(req, ex.getRequestHeaders().getFirst("Content-Type"), body);
                String q = ex.getRequestURI().getRawQuery();
                if (q != null) {
                    parseForm(req, q);
                }
                Object res;
                synchronized (this) {
                    res = route.handle(req);
                }
                out = (res instanceof String ? (String) res : GSON.toJson(res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parse(Req req, String type, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body);
        } else if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(req, text);
        }
    }

    private static void parseForm(Req req, String text) throws IOException {
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(Req req, String boundary, byte[] body) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            int n = headers.indexOf("name=\"");
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) {
                req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- answers ----

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "成功");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    /** {"pageinfo":{"list":[...]}} of one page (pageNum from 1). */
    public static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNum * pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        info.addProperty("pageNum", pageNum);
        info.addProperty("total", rows.size());
        JsonObject o = new JsonObject();
        o.add("pageinfo", info);
        return o;
    }

    // ---- store ----

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** Uploaded files by path, as Base64 text. */
    public JsonObject files() {
        if (!db.has("files")) {
            db.add("files", new JsonObject());
        }
        return db.getAsJsonObject("files");
    }

    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && same(o.get(field), value)) {
                rows.add(o);
            }
        }
        return rows;
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    private static boolean same(JsonElement e, Object value) {
        if (value instanceof Number && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsDouble() == ((Number) value).doubleValue();
        }
        return e.getAsString().equals(String.valueOf(value));
    }
}
