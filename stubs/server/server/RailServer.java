// Replacement server (stand-in for the app's remote services, which cannot be had here): one small HTTP + HTTPS
// server on this machine that answers every host the app or its served config names (a hosts file maps them to
// 127.0.0.1). Each answer is computed from the data set in RailData and the request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RailServer {
    /** Paths (as requested, e.g. "/link/0.json") that answer HTTP 500, or HTTP 401 (refused), and answer keys left out: set by tests. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    public static final Set<String> refused = ConcurrentHashMap.newKeySet();
    public static final Set<String> omitted = ConcurrentHashMap.newKeySet();
    /** Every request seen, as "host path?query": read by tests and printed by the launcher. */
    public static final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("RailServer listening on http " + http.getAddress() + " and https " + https.getAddress());
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (http != null) return;
        char[] pass = System.getProperty("fakehosts.pass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("fakehosts.keystore")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        // Conscrypt, not SunJSSE: Robolectric puts Conscrypt first among the JVM's providers, which breaks SunJSSE.
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName(System.getProperty("fakehosts.ip", "127.0.0.1"));
        pool = Executors.newFixedThreadPool(4);
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("server.http.port", 80)), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("server.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", RailServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.contains("=") && !body.trim().startsWith("{")) q.putAll(params(body));
        requests.add(host + " " + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        int status = 200;
        String answer;
        try {
            if (failing.contains(path)) {
                status = 500;
                answer = new JSONObject().put("error", "failing").toString();
            } else if (refused.contains(path)) {
                status = 401;
                answer = new JSONObject().put("error", "Permission denied").toString();
            } else {
                answer = route(host, path, q, body);
                if (answer == null) {
                    status = 404;
                    answer = new JSONObject().put("error", "not found").toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"error\":\"" + e + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String route(String host, String path, Map<String, String> q, String body) throws Exception {
        if (path.equals("/link/0.json")) return config().toString();
        if (path.equals("/link.json")) return new JSONArray().put(config()).toString();
        if (path.endsWith("/getkey.php")) {
            String token = Long.toHexString(random.nextLong()), key = Long.toHexString(random.nextLong());
            tokens.put(token, key);
            JSONObject o = new JSONObject().put("token", token).put("serverKey", key);
            for (String k : omitted) o.remove(k);
            return o.toString();
        }
        if (path.endsWith("/getdata.php")) {
            String key = tokens.remove(String.valueOf(q.get("token")));
            if (key == null || !key.equals(q.get("serverKey"))) return new JSONObject().put("error", "invalid token").toString();
            return new JSONObject().put("link", new JSONArray().put(config())).toString();
        }
        String a = TrainApi.route(host, path, q, body);
        return a != null ? a : EnquiryApi.route(host, path, q, body);
    }

    /** The remote configuration: every link names a host that the hosts file maps to this server. */
    public static JSONObject config() throws Exception {
        String api = "https://api.indianrails.in/v1/";
        JSONObject c = new JSONObject();
        String[] links = {"link_search_train", "link_livestatus", "link_newlivestatus", "livestatus_mmt_url",
            "link_train_new_search_igo", "live_status_red_url", "link_cnf_getRoute", "link_cnf_ls", "link_ix_ls",
            "link_mmt_getRoute", "link_seat_avail", "link_sa_mmt", "link_ls_mmt", "train_igo_details_Info",
            "train_igo_btwn_search", "train_igo_AvlNow", "link_timetable", "link_pnr", "link_pnr2", "red_pnr", "link_fare",
            "link_station", "link_coach", "link_platform", "link_cancelled", "link_reshedule", "link_diverted", "link_partially"};
        for (String l : links) c.put(l, api + l.replace("link_", ""));
        c.put("livestatus_exp", "1").put("livestatus_exp_new", "1").put("livestatus_mmt", "1");
        c.put("PNR_flag", 1).put("flag_traindetails", 1).put("flag_train_btwn_search", 1);
        c.put("auth_header", "local-auth").put("header_ak", "local-ak").put("header_mmt_ac", "local-ac")
            .put("header_mmt_cc", "local-cc").put("header_igo_api", "local-igo");
        for (int i = 1; i <= 12; i++) c.put(String.format("xyz%02d", i), "local-key-" + i);
        TrainApi.links(c);
        EnquiryApi.links(c);
        for (String k : omitted) c.remove(k);
        return c;
    }
}
