/*
 * Stand-in for the mall API server that network/api/Api.java and LoadFileManager talk to.
 * A small working replacement: an HTTP server on 127.0.0.1 (free port) over an in-memory store
 * seeded from mall-seed.json. Each area registers its paths in its *Routes class; every answer is
 * computed from the request and the store. The pages the store hands out (a record's url or pageUrl)
 * are served as plain HTML made from that record, and every img/ address as a one-colour PNG.
 */
package com.cynevia.haimao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MallServer {

    public static final String PREFIX = "/MallInterface/api/";

    /** One request: query and form fields in one map, uploaded files by field name. */
    public static class Request {
        public final String path;
        /** The address's own query as sent, null when it has none; params holds it too. */
        public String query;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<byte[]>> files = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Route {
        /** Returns the answer, serialized with Gson. */
        Object handle(Request request) throws Exception;
    }

    private static MallServer instance;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request served, path and params, for tests that check what reached the server. */
    public final List<Request> log = new ArrayList<>();
    private final HttpServer http;
    /** The store: the seed's sections, changed in place by the routes. */
    public JsonObject store;
    private int nextId;

    private MallServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        reset();
    }

    /** The one server of this process, started on first use. */
    public static synchronized MallServer get() {
        if (instance == null) {
            try {
                instance = new MallServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** A seed link relative to the API root becomes an address on this server. */
    public String absolute(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : baseUrl() + url;
    }

    /** Back to the seed data and the routes: every section reloaded, every route registered again, the log emptied. */
    public synchronized void reset() {
        try (InputStream in = MallServer.class.getResourceAsStream("/mall-seed.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        nextId = 10000;
        log.clear();
        registerRoutes();
    }

    /** Every area's routes, registered again over any a test put in their place. */
    public void registerRoutes() {
        UserRoutes.register(this);
        HomeRoutes.register(this);
        ProductRoutes.register(this);
        OrderRoutes.register(this);
        MineRoutes.register(this);
        AfterSaleRoutes.register(this);
        GuideRoutes.register(this);
        HappyRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A fresh id for a stored record. */
    public synchronized int newId() {
        return ++nextId;
    }

    /** The store's section, created empty when missing. */
    public JsonArray section(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    public static JsonObject findById(JsonArray list, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /**
     * The user whose userId and token the request carries, or null when the token is not the one
     * login issued.
     */
    public JsonObject user(Request request) {
        JsonObject user = findById(section("users"), request.intParam("userId", -1));
        String token = request.param("token");
        if (user == null || token == null || !user.has("token") || !token.equals(user.get("token").getAsString())) {
            return null;
        }
        return user;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The envelope every bean reads: resultCode 200, msg, and data. */
    public static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", 200);
        m.put("resultDesc", "成功");
        m.put("systemTime", now());
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** The envelope with a dataList instead of data. */
    public static Map<String, Object> okList(Object dataList, String msg) {
        Map<String, Object> m = ok(null, msg);
        m.put("dataList", dataList);
        return m;
    }

    /** A refusal: resultCode 200 with data.status 0 (callers test getData().getStatus()==1). */
    public static Map<String, Object> status(int status, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        return ok(data, msg);
    }

    /** An error envelope with another resultCode, e.g. 401 for a bad token. */
    public static Map<String, Object> fail(int resultCode, String msg) {
        Map<String, Object> m = ok(null, msg);
        m.put("resultCode", resultCode);
        m.put("resultDesc", msg);
        return m;
    }

    /** records/total/pages/current of one page of a list, as the paged beans read it. */
    public static Map<String, Object> page(List<?> all, int currPage, int pageSize) {
        if (currPage < 1) {
            currPage = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = Math.min((currPage - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("records", new ArrayList<>(all.subList(from, to)));
        m.put("total", all.size());
        m.put("size", pageSize);
        m.put("current", currPage);
        m.put("pages", (all.size() + pageSize - 1) / pageSize);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String fullPath = ex.getRequestURI().getPath();
        String path = fullPath.startsWith(PREFIX) ? fullPath.substring(PREFIX.length()) : fullPath.substring(1);
        Request request = new Request(path);
        request.query = ex.getRequestURI().getRawQuery();
        parseQuery(request.query, request.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        Route route = routes.get(path);
        int code = 200;
        String answerType = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            synchronized (this) {
                log.add(request);
                JsonObject page = route == null ? holder(store, path) : null;
                if (route == null && path.startsWith("img/")) {
                    answerType = "image/png";
                    bytes = placeholder(path);
                } else if (page != null) {
                    answerType = "text/html; charset=utf-8";
                    bytes = html(page).getBytes(StandardCharsets.UTF_8);
                } else if (route == null) {
                    code = 404;
                    bytes = gson.toJson(fail(404, "no such path: " + path)).getBytes(StandardCharsets.UTF_8);
                } else {
                    bytes = gson.toJson(whole(gson.toJsonTree(route.handle(request)))).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            answerType = "application/json; charset=utf-8";
            bytes = gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", answerType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer with every picture address ("img/...") made whole, an address on this server. */
    private JsonElement whole(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(whole(item));
            }
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                copy.add(m.getKey(), whole(m.getValue()));
            }
            return copy;
        }
        boolean picture = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/");
        return picture ? new JsonPrimitive(absolute(e.getAsString())) : e;
    }

    /** The stored record with a title that hands out this page address as its url or pageUrl, or null. */
    private static JsonObject holder(JsonElement e, String path) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonObject found = holder(item, path);
                if (found != null) {
                    return found;
                }
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("title") && (path.equals(string(o, "url")) || path.equals(string(o, "pageUrl")))) {
                return o;
            }
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                JsonObject found = holder(m.getValue(), path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** A plain page: the record's title, and its text (an article's) one paragraph a line. */
    private static String html(JsonObject page) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        String title = escape(page.get("title").getAsString());
        sb.append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String line : page.has("text") ? page.get("text").getAsString().split("\n") : new String[0]) {
            sb.append("<p>").append(escape(line)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64 x 64 PNG of one colour, picked from the address so that pictures tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x606060 | (path.hashCode() & 0x9f9f9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The requests to one path so far, oldest first. */
    public synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : log) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (headers.contains("filename=")) {
                request.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
