package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (every host name the app calls), over HTTPS on port 443 of this
 * machine. The JVM is pointed at it by settings (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore);
 * the app's code is unchanged. Replies are computed from the in-memory {@link Data}; each area of
 * the API registers its routes from its own class (AuthRoutes, HomeRoutes, ...).
 */
public final class GameServer implements AutoCloseable {

    /** One request: host, path, form or query parameters and the Authorization header. */
    public static final class Call {
        public final String method, host, path, auth;
        public final Map<String, String> params;

        Call(String method, String host, String path, String auth, Map<String, String> params) {
            this.method = method; this.host = host; this.path = path; this.auth = auth; this.params = params;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The signed-in user whose token is the Authorization header, or null. */
        public Data.User user(Data data) {
            return auth == null ? null : data.userByToken(auth);
        }
    }

    /** Answers a call with a JSONObject, or a String sent as text/html. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    public final Data data = new Data();
    /** "METHOD host/path k=v&..." for every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public GameServer() throws Exception { this(443); }

    public GameServer(int port) throws Exception {
        preInitSunJsse();
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The address the hosts file gives the app's host names (127.0.0.1 unless another is set).
        java.net.InetAddress address = java.net.InetAddress.getByName("games-api.example");
        try {
            server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        } catch (java.net.BindException e) {
            throw new java.net.BindException(address + ":" + port + " is busy (another test run holds it?)");
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        AuthRoutes.register(this);
        HomeRoutes.register(this);
        BetRoutes.register(this);
        StarlineRoutes.register(this);
        InfoRoutes.register(this);
        ForumRoutes.register(this);
        server.start();
    }

    /** Registers a route by host and path, e.g. "games-api.example/NewApi/login". */
    public void route(String hostAndPath, Route route) {
        routes.put(hostAndPath, route);
    }

    /** A reply with the given status and message, to which a route adds its fields. */
    public static JSONObject reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try (InputStream in = ex.getRequestBody()) { for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n); }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String form = query == null ? body : body.isEmpty() ? query : query + "&" + body;
        requests.add(ex.getRequestMethod() + " " + host + path + " " + form);
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        Route route = routes.get(host + path);
        int code = 200;
        String type = "application/json";
        String out;
        try {
            if (route == null) {
                code = 404;
                out = reply("0", "not found").toString();
            } else {
                Object r;
                synchronized (data) { r = route.handle(new Call(ex.getRequestMethod(), host, path,
                        ex.getRequestHeaders().getFirst("Authorization"), params)); }
                if (r instanceof String) type = "text/html";
                out = r.toString();
            }
        } catch (Exception e) {
            code = 500;
            out = "{\"status\":\"0\",\"message\":\"" + e.toString().replace("\"", "'") + "\"}";
        }
        byte[] resp = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, resp.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(resp); }
    }

    /**
     * SunJSSE's static set-up asks the first JCA provider for EC parameters; under Robolectric that
     * is Conscrypt, which rejects some curves, so SunJSSE is set up once with Conscrypt set aside.
     */
    static synchronized void preInitSunJsse() throws Exception {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt == null) return;
        java.security.Security.removeProvider("Conscrypt");
        try {
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(null, null, null);
            c.createSSLEngine();
        } finally {
            java.security.Security.insertProviderAt(conscrypt, 1);
        }
    }

    @Override
    public void close() { server.stop(0); }
}
