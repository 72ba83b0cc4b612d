// A plain stand-in for the SDK's server (sign-in/billing service), not the real thing: plain JDK, loopback only.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Answers the SDK's requests on 127.0.0.1: /init, /role, /status, /crash (form POSTs) and the pages
 * /login, /pay, /menu, /notice, /update (a tiny HTML text). Known games and their settings come from
 * the Properties: "sdkserver.games" (comma list, default "1001") and "sdkserver.game.&lt;id&gt;.&lt;key&gt;"
 * for isNotice, isUpdate, screen, pluginName, adsdk. Each handled request is recorded as one line
 * (the status token, the crash log's first line, the role and its level...) and printed.
 * Failures in the answer's "code" come with HTTP 200, so the SDK reads their "msg".
 */
public class SdkServer {
    private static final String PREFIX = "sdkserver.";
    private static final String[] PAGES = {"/login", "/pay", "/menu", "/notice", "/update"};

    private final Properties settings;
    private final List<String> handled = new ArrayList<>();
    /** Role level by gid|serverId|roleId. */
    private final Map<String, String> roles = new HashMap<>();
    private HttpServer server;

    public SdkServer(Properties settings) {
        this.settings = settings == null ? new Properties() : settings;
    }

    /** Every System property starting with "sdkserver.", so a run can set them with -D. */
    public static Properties fromSystemProperties() {
        Properties p = new Properties();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                p.setProperty(name, System.getProperty(name));
            }
        }
        return p;
    }

    /** Binds 127.0.0.1 on the port (0: a free one) and starts answering. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", this::handle);
        s.start();
        server = s;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;" + path. */
    public synchronized String url(String path) {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A copy of the handled lines, in order. */
    public List<String> handled() {
        synchronized (handled) {
            return new ArrayList<>(handled);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                p.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            for (String page : PAGES) {
                if (page.equals(path)) {
                    record(ex.getRequestMethod() + " " + path);
                    send(ex, 200, "text/html", "<html><body>" + path.substring(1) + "</body></html>");
                    return;
                }
            }
            switch (path) {
                case "/init": init(ex, p); break;
                case "/role": role(ex, p); break;
                case "/status":
                    record("status token=" + get(p, "token"));
                    send(ex, 200, "application/json", ok(null));
                    break;
                case "/crash":
                    record("crash " + get(p, "log").split("\r?\n", 2)[0]);
                    send(ex, 200, "application/json", ok(null));
                    break;
                default:
                    record(ex.getRequestMethod() + " " + path + " -> 404");
                    send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            record("error " + ex.getRequestURI().getPath() + " " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void init(HttpExchange ex, Map<String, String> p) throws IOException {
        String gid = get(p, "gid");
        if (gid.isEmpty() || !knownGames().contains(gid)) {
            record("init gid=" + gid + " -> 404");
            send(ex, 200, "application/json", "{\"code\":404,\"msg\":" + q("游戏不存在") + "}");
            return;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("loginUrl", url("/login"));
        d.put("payUrl", url("/pay"));
        d.put("roleUrl", url("/role"));
        d.put("menuUrl", url("/menu"));
        d.put("noticeUrl", url("/notice"));
        d.put("updateUrl", url("/update"));
        d.put("upDateStatusUrl", url("/status"));
        d.put("isNotice", gameInt(gid, "isNotice", 0));
        d.put("isUpdate", gameInt(gid, "isUpdate", 0));
        d.put("screen", gameInt(gid, "screen", 2));
        d.put("pluginName", settings.getProperty(PREFIX + "game." + gid + ".pluginName", ""));
        d.put("adsdk", gameInt(gid, "adsdk", 0));
        record("init gid=" + gid + " -> 200");
        send(ex, 200, "application/json", ok(d));
    }

    private void role(HttpExchange ex, Map<String, String> p) throws IOException {
        String token = get(p, "token");
        if (token.isEmpty()) {
            record("role token= -> 401");
            send(ex, 200, "application/json", "{\"code\":401,\"msg\":" + q("请登录") + "}");
            return;
        }
        String gid = get(p, "gid"), roleId = get(p, "roleId"), level = get(p, "roleLevel");
        String before;
        synchronized (roles) {
            before = roles.put(gid + "|" + get(p, "serverId") + "|" + roleId, level);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("createRole", before == null);
        String outcome;
        if (before == null) {
            push(d, "1", "欢迎来到游戏", url("/notice"));
            outcome = "created push 1";
        } else if (!before.equals(level)) {
            push(d, "2", "恭喜升到" + level + "级", url("/menu"));
            outcome = "level push 2";
        } else {
            outcome = "known";
        }
        record("role gid=" + gid + " roleId=" + roleId + " level=" + level + " -> " + outcome);
        send(ex, 200, "application/json", ok(d));
    }

    private static void push(Map<String, Object> d, String type, String title, String url) {
        d.put("pushType", type);
        d.put("pushTitle", title);
        d.put("pushUrl", url);
        d.put("pushLogo", "");
    }

    private List<String> knownGames() {
        List<String> ids = new ArrayList<>();
        for (String id : settings.getProperty(PREFIX + "games", "1001").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private int gameInt(String gid, String key, int def) {
        try {
            return Integer.parseInt(settings.getProperty(PREFIX + "game." + gid + "." + key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void record(String line) {
        synchronized (handled) {
            handled.add(line);
        }
        System.out.println("[server] " + line);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return m;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"code":200,"msg":"ok"} plus "data" when given. */
    private static String ok(Map<String, Object> data) {
        return "{\"code\":200,\"msg\":\"ok\"" + (data == null ? "" : ",\"data\":" + obj(data)) + "}";
    }

    /** A JSON object of strings, numbers and booleans. */
    private static String obj(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            Object v = e.getValue();
            sb.append(q(e.getKey())).append(':').append(v instanceof String ? q((String) v) : String.valueOf(v));
        }
        return sb.append('}').toString();
    }

    /** A JSON string literal. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
