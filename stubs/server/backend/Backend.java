package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had: serves every URL the app calls, on
 * localhost:8089 (AppConstants.BASE_URL), from the data in data.properties beside it. Each /api/ reply
 * is JSON with statuscode and status, computed from the request's form and that data; a request with
 * an unknown session_token gets LOGOUT. It also serves the banner images and the policy pages.
 * Run from the project's root: java stubs/server/backend/Backend.java
 */
public class Backend {
    public static final int PORT = 8089;
    private static final Properties data = new Properties();
    private static final String[] RECHARGE = {"provider", "mobile", "amount", "time", "status"};
    private static final String[] EKO = {"environment", "product", "developer_key", "initiator_id",
            "callback_url", "initiator_logo_url", "partner_name"};

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts serving, unless a stand-in already listens on the port. */
    public static synchronized void start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/backend/data.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        server.createContext("/", Backend::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        int code = 200;
        String type = "application/json";
        byte[] body;
        String page = data.getProperty("page." + path.substring(1));
        String banner = path.startsWith("/banners/") ? data.getProperty("banner." + path.substring(9)) : null;
        if (path.startsWith("/api/")) {
            body = api(path.substring(5), form, "http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        } else if (banner != null) {
            BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Integer.parseInt(banner, 16)));
            graphics.fillRect(0, 0, 640, 240);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else if (page != null) {
            body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            code = 404;
            body = ("No such page: " + path).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String api(String name, Map<String, String> form, String host) throws IOException {
        String token = form.getOrDefault("session_token", "");
        String user = null;
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("tokens.") && !token.isEmpty() && tokens(key).contains(token)) {
                user = key.substring(7);
            }
        }
        if (user == null) {
            return reply("LOGOUT", "Your session has ended. Please log in again.", null);
        }
        switch (name) {
            case "banners":
                List<String> banners = new ArrayList<>();
                for (String key : new TreeSet<>(data.stringPropertyNames())) {
                    if (key.startsWith("banner.")) {
                        banners.add(object(Map.of("bannerurl", host + "/banners/" + key.substring(7))));
                    }
                }
                return reply("SUCCESS", banners.size() + " banners", "[" + String.join(",", banners) + "]");
            case "balance":
                Map<String, String> profile = new LinkedHashMap<>();
                profile.put("marquee", data.getProperty("marquee"));
                for (String key : data.stringPropertyNames()) {
                    if (key.startsWith(user + ".") && key.indexOf('.', user.length() + 1) < 0) {
                        profile.put(key.substring(user.length() + 1), data.getProperty(key));
                    }
                }
                String last = null;
                for (String key : data.stringPropertyNames()) {
                    if (key.startsWith(user + ".txn.") && (last == null || time(key).compareTo(time(last)) > 0)) {
                        last = key;
                    }
                }
                if (last != null) {
                    profile.putAll(recharge(last));
                }
                return reply("SUCCESS", "Balance updated", object(profile));
            case "recharge-status":
                String txn = user + ".txn." + form.get("txnid");
                if (!data.containsKey(txn)) {
                    return reply("ERROR", "No recharge with txn id " + form.get("txnid"), null);
                }
                Map<String, String> status = recharge(txn);
                status.put("marquee", data.getProperty("marquee"));
                return reply("SUCCESS", "Status of " + form.get("txnid") + ": " + status.get("last_recharge_status"), object(status));
            case "settlement":
                String key = data.getProperty(user + ".eko.key");
                if (key == null) {
                    return reply("ERROR", "Settlement is not set up for this account.", null);
                }
                Map<String, String> eko = new LinkedHashMap<>();
                eko.put("statuscode", "SUCCESS");
                eko.put("status", "Settlement ready");
                for (String field : EKO) {
                    eko.put(field, data.getProperty("eko." + field));
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                eko.put("user_code", data.getProperty(user + ".eko.user_code"));
                eko.put("secret_key_timestamp", timestamp);
                eko.put("secret_key", secretKey(key, timestamp));
                return object(eko);
            case "logout":
                List<String> left = new ArrayList<>(tokens("tokens." + user));
                left.remove(token);
                data.setProperty("tokens." + user, String.join(",", left));
                return reply("LOGOUT", "You are logged out.", null);
            case "logout-all":
                data.setProperty("tokens." + user, "");
                return reply("LOGOUT", "You are logged out of every device.", null);
            default:
                return reply("ERROR", "Unknown request: " + name, null);
        }
    }

    private static List<String> tokens(String key) {
        return Arrays.asList(data.getProperty(key).split(","));
    }

    private static String time(String txnKey) {
        return data.getProperty(txnKey).split("\\|")[3];
    }

    /** The recharge under a txn key, under the session's last_recharge_ keys. */
    private static Map<String, String> recharge(String txnKey) {
        Map<String, String> recharge = new LinkedHashMap<>();
        recharge.put("last_recharge_txnid", txnKey.substring(txnKey.lastIndexOf('.') + 1));
        String[] fields = data.getProperty(txnKey).split("\\|");
        for (int i = 0; i < RECHARGE.length; i++) {
            recharge.put("last_recharge_" + RECHARGE[i], fields[i]);
        }
        return recharge;
    }

    /** Base64 of the HMAC-SHA256 of the timestamp, keyed by the Base64 of the user's key. */
    private static String secretKey(String key, String timestamp) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getEncoder().encode(key.getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String reply(String statuscode, String status, String dataJson) {
        String head = object(Map.of("statuscode", statuscode, "status", status));
        return dataJson == null ? head : head.substring(0, head.length() - 1) + ",\"data\":" + dataJson + "}";
    }

    private static String object(Map<String, String> values) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
