/**
 * Stand-in for the KY game server (not the real one): an HTTP server on 127.0.0.1 answering the
 * KY API's paths. Each request's "data" field is read back with Sign.decode; the answer is JSON
 * computed from those fields, Sign-encoded: index/login gives the KY user of the platform account,
 * index/pay a new order for a signed-in user, index/updateRole and the others code 0.
 */
package kyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import valmelor.mobile.support.codec.digest.DigestUtils;
import valmelor.mobile.support.sign.Sign;

public class KyServer {

    private static final String KEY = "kyserver";
    private static String url;
    private static volatile boolean failNext;
    private static final AtomicInteger orders = new AtomicInteger();
    private static final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();

    /** Starts the server once (later calls give the same one); returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", KyServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return url;
    }

    /** For tests: the next request is answered with HTTP 500. */
    public static void failNext() {
        failNext = true;
    }

    /** For tests: the fields last posted to a path such as "index/updateRole", or null. */
    public static Map<String, String> last(String path) {
        return last.get(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String body;
        try {
            Map<String, String> fields = read(exchange.getRequestBody());
            last.put(path, fields);
            if (failNext) {
                failNext = false;
                status = 500;
                body = "{\"code\":500,\"msg\":\"server error\"}";
            } else {
                body = Sign.encode(answer(path, fields), KEY);
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The posted form's "data" field, decoded; its values come URL-encoded and are decoded too. */
    private static Map<String, String> read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String data = null;
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        JSONObject json = new JSONObject(Sign.decode(data));
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(json.getString(name), "UTF-8"));
        }
        return fields;
    }

    private static Map<String, String> answer(String path, Map<String, String> fields) {
        Map<String, String> answer = new HashMap<>();
        answer.put("code", "0");
        if (path.equals("index/login")) {
            String platformId = fields.get("userid");
            answer.put("userid", "ky" + platformId);
            answer.put("username", "mi_" + platformId);
            answer.put("token", DigestUtils.md5Hex(platformId + ":" + fields.get("token") + ":" + KEY));
        } else if (path.equals("index/pay") && fields.get("userid") == null) {
            answer.put("code", "1");
            answer.put("msg", "not signed in");
            return answer;
        } else if (path.equals("index/pay")) {
            answer.put("orderid", "KY" + System.currentTimeMillis() + "-" + orders.incrementAndGet());
        }
        answer.put("msg", "ok");
        return answer;
    }
}
