// Stand-in for the IFCY platform server (the building's fire-panel and IoT backend), which is not
// part of this project: a plain in-memory HTTP server on this machine that answers every call of
// com.evlazo.ifcy.api.IFCYApi, so the app's code can run against it. This class is the HTTP side:
// start, reset, the request and reply plumbing and a multipart/form-data reader.
package ifcyserver;

import com.evlazo.ifcy.url.AppUrlConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Listens on the host and port of the app's one server setting, AppUrlConfig.server() (the "ifcy.server"
 * system property, default http://127.0.0.1:8089/). Every JSON reply is the
 * envelope {"code":200,"msg":"...","data":...}; a failure carries its code both in the envelope and
 * as the HTTP status, so the app's raw-string callers see it as an error too.
 */
public class IFCYServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static Store store;
    private static Path uploadDir;
    private static String basePath;
    /** Paths, relative to the base URL, that answer a server error: see fail. */
    private static Set<String> failing = new HashSet<>();

    /** Starts the server once per JVM, on a pool of daemon threads. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            URI uri = URI.create(AppUrlConfig.server());
            basePath = uri.getPath().isEmpty() ? "/" : uri.getPath();
            uploadDir = Files.createTempDirectory("ifcyserver");
            reset();
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", IFCYServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ifcyserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the IFCY server stand-in on " + AppUrlConfig.server(), e);
        }
    }

    /** Reloads the seed: all changes, logins and SMS codes are dropped. */
    public static synchronized void reset() {
        store = Store.load(GSON);
        failing = new HashSet<>();
        if (uploadDir != null) {
            for (String name : store.images) {
                Uploads.placeholder(uploadDir.resolve(name));
            }
        }
    }

    /** The last SMS code made for a mobile, as its owner would read it from the message. */
    public static synchronized String lastCode(String mobile) {
        return store == null ? null : store.smsCodes.get(mobile);
    }

    /** From now until the next fail or reset, calls to these paths fail as on a server error. */
    public static synchronized void fail(String... paths) {
        failing = new HashSet<>(Arrays.asList(paths));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("IFCY server stand-in listening on " + AppUrlConfig.server());
        new CountDownLatch(1).await();
    }


    static Path uploadDir() {
        return uploadDir;
    }

    // ---- requests ----

    /** One request as the handlers see it. */
    static class Req {
        String method;
        /** Decoded path relative to the base URL, without a leading "/". */
        String path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        byte[] body;
        String contentType;
        Store store;
        Store.User user;
        Headers replyHeaders;

        /** The first value of a query parameter; absent or empty gives null. */
        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
        }

        List<String> qAll(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        int qInt(String name, int otherwise) {
            String v = q(name);
            return v == null ? otherwise : Integer.parseInt(v);
        }

        Long qLong(String name) {
            String v = q(name);
            return v == null ? null : Long.valueOf(v);
        }

        JsonObject json() {
            JsonObject o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        Uploads.Form form() {
            return Uploads.parse(contentType, body);
        }
    }

    /** A reply that is not an envelope: a file or a page. */
    static class Raw {
        final byte[] bytes;
        final String contentType;

        Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Thrown by a handler to answer with an error code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            req.path = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
            parseQuery(exchange.getRequestURI().getRawQuery(), req.query);
            req.body = exchange.getRequestBody().readAllBytes();
            req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            req.replyHeaders = exchange.getResponseHeaders();
            String token = exchange.getRequestHeaders().getFirst("Authorization");

            Object data;
            int code = 200;
            String msg = "操作成功";
            synchronized (IFCYServer.class) {
                req.store = store;
                try {
                    if (failing.contains(req.path)) {
                        throw new Fail(500, "服务器错误");
                    }
                    data = dispatch(req, token);
                } catch (Fail f) {
                    data = null;
                    code = f.code;
                    msg = f.getMessage();
                }
            }
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                send(exchange, 200, raw.contentType, raw.bytes);
            } else {
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("code", code);
                envelope.put("msg", msg);
                envelope.put("data", data);
                send(exchange, code, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            String body = "{\"code\":500,\"msg\":\"服务器错误\",\"data\":null}";
            send(exchange, 500, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Finds the route; everything but the anonymous routes needs a known token. */
    private static Object dispatch(Req req, String token) {
        for (Routes.Route route : Routes.ROUTES) {
            if (!route.method.equals(req.method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            if (!route.anonymous) {
                Long userId = token == null ? null : req.store.tokens.get(token);
                req.user = userId == null ? null : req.store.user(String.valueOf(userId));
                if (req.user == null) {
                    throw new Fail(401, "未登录或登录已过期");
                }
            }
            return route.handler.handle(req, m);
        }
        throw new Fail(404, "没有这个接口：" + req.method + " " + req.path);
    }

    private static void parseQuery(String rawQuery, Map<String, List<String>> query) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
