package com.mk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's API server (https://api.sdk-service.example/api.php, which MKUsersManager posts to, and
 * MkConstant.MKAPI_URL, which MKPayManager posts to), and for the SMS gateway behind it. An in-memory HTTPS server on
 * 127.0.0.1:443: the JVM reaches it through -Djdk.net.hosts.file (both host names to 127.0.0.1) and trusts it through
 * -Djavax.net.ssl.trustStore, whose PKCS12 key (SAN both names) is also its server key (pom.xml makes both in
 * target/server-standin). Each POST is a signed form (MKBaseRequset.getSignWith, checked with the config's
 * mk_api_key); each answer is {"errorCode","errorMsg","data"}, computed from the request and the state in memory.
 * No payment is taken: an order stays unpaid (1) until markPaid (2).
 */
public final class ApiServerStandIn {

    public static final String API_URL = "https://api.sdk-service.example/api.php";
    private static final String CONFIG = "src/main/assets/config.json";

    /** What the server hands out with each user; a test may change them, reset() restores them. */
    public static volatile int loginAuthType, orderAuthType, phoneAuthType, onlineStatus, onlineRate, onlineLimit;

    private static HttpsServer server;
    private static String apiKey = "";
    private static final Random random = new Random();
    private static final Map<String, User> users = new LinkedHashMap<>();   // by user name
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();      // phone#codeType -> code sent
    private static final Map<String, Integer> orders = new HashMap<>();    // order id -> status
    private static final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private static int nextUserId, nextOrder;

    static {
        reset();
    }

    private static final class User {
        String userId, username, password, phone = "";
        int userType, idFlag = 1, onlineSeconds;
        long lastHeart;
    }

    private ApiServerStandIn() {
    }

    /** Starts the server once per JVM (later calls do nothing); the key store is the JVM's trust store. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(CONFIG), StandardCharsets.UTF_8)) {
            apiKey = JsonParser.parseReader(reader).getAsJsonObject().get("mk_api_key").getAsString();
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api.php", ApiServerStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every user, code, order and request, and restores the defaults above. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        codes.clear();
        orders.clear();
        lastRequests.clear();
        nextUserId = 10001;
        loginAuthType = 1;
        orderAuthType = 1;
        phoneAuthType = 0;
        onlineStatus = 1;
        onlineRate = 60;
        onlineLimit = 3600;
    }

    /** The last code the SMS gateway sent to this phone for this code type (1 register, 2 reset, 3 bind), or null. */
    public static synchronized String smsCode(String phone, int codeType) {
        return codes.get(phone + "#" + codeType);
    }

    /** Marks an order paid; false when the server made no such order. */
    public static synchronized boolean markPaid(String orderId) {
        return orders.replace(orderId, 2) != null;
    }

    /** The form of the last request of this method that passed the sign check, or null. */
    public static synchronized Map<String, String> lastRequest(String method) {
        return lastRequests.get(method);
    }

    /** The sign MKBaseRequset.getSignWith puts on these params: sorted "key=value" pairs, the API key, MD5 hex. */
    public static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // Platform charset, as MKBizUtils.md5 has it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(apiKey).toString().getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Posts a form to the server over HTTPS, as the SDK does, and gives back the answer's text. */
    public static String post(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(API_URL).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            JsonObject answer;
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer = fail("只接受POST请求");
            } else {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                answer = answer(form);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static synchronized JsonObject answer(Map<String, String> p) throws Exception {
        if (!sign(p).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        String method = p.getOrDefault("method", "");
        lastRequests.put(method, p);
        User user = tokens.get(p.getOrDefault("token", ""));
        String phone = p.getOrDefault("phoneNumber", "");
        JsonObject data = new JsonObject();
        switch (method) {
            case "init":
                JsonObject version = new JsonObject();
                version.addProperty("versionStatus", 0);
                version.addProperty("downloadUrl", "");
                data.add("versionModel", version);
                return ok("", data);
            case "install":
            case "sendHeartbeat":
                return ok("", data);
            case "reportRole":
                return user != null ? ok("", data) : fail("请先登录");
            case "register":
                return register(p, phone);
            case "login":
                user = users.get(p.getOrDefault("username", ""));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return login(user, p);
            case "getVerifyCode": {
                String codeType = p.getOrDefault("codeType", "");
                User owner = byPhone(phone);
                if (phone.isEmpty()) {
                    return fail("手机号不能为空");
                } else if (owner != null && !"2".equals(codeType)) {
                    return fail("该手机号已注册");
                } else if (owner == null && "2".equals(codeType)) {
                    return fail("该手机号未注册");
                }
                // Nothing is texted: the code only waits here for smsCode, whereas a real SMS
                // gateway sends it to the phone.
                codes.put(phone + "#" + codeType, String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送", data);
            }
            case "bindPhoneVerifyCode":
                if (user == null) {
                    return fail("请先登录");
                } else if (!codeOk(phone, 3, p)) {
                    return fail("验证码错误");
                } else if (byPhone(phone) != null && byPhone(phone) != user) {
                    return fail("该手机号已绑定其他账号");
                }
                user.phone = phone;
                return ok("绑定成功", data);
            case "resetPasswordVerifyCode":
            case "resetPassword":
                user = byPhone(phone);
                if (user == null || !codeOk(phone, 2, p)) {
                    return fail("验证码错误");
                } else if ("resetPassword".equals(method)) {
                    if (p.getOrDefault("password", "").isEmpty()) {
                        return fail("密码不能为空");
                    }
                    user.password = p.get("password");
                }
                return ok("", data);
            case "updatePassword":
                if (user == null) {
                    return fail("请先登录");
                } else if (!user.password.equals(p.get("oldPassword"))) {
                    return fail("原密码错误");
                } else if (p.getOrDefault("password", "").isEmpty()) {
                    return fail("密码不能为空");
                }
                user.password = p.get("password");
                return ok("修改成功", data);
            case "getUserInfo":
                return user == null ? fail("请先登录") : ok("", userJson(user, p.get("token")));
            case "verifyIdCard":
                if (user == null) {
                    return fail("请先登录");
                } else if (p.getOrDefault("idName", "").isEmpty() || p.getOrDefault("idNo", "").length() != 18) {
                    return fail("身份证信息有误");
                }
                user.idFlag = 0;
                return ok("实名认证成功", data);
            case "onlineHeart": {
                if (user == null) {
                    return fail("请先登录");
                }
                long now = System.currentTimeMillis();
                user.onlineSeconds += user.lastHeart == 0 ? 0 : (int) ((now - user.lastHeart) / 1000);
                user.lastHeart = now;
                boolean over = user.idFlag == 1 && user.onlineSeconds >= onlineLimit;
                data.addProperty("onlinetimeTotal", user.onlineSeconds);
                data.addProperty("isOnline", over ? 2 : 1);
                data.addProperty("tip", over ? "您未实名认证，今日游戏时间已用完，请下线休息" : "");
                data.addProperty("onlineType", over ? 0 : 1);
                return ok("", data);
            }
            case "createOrder": {
                if (user == null) {
                    return fail("请先登录");
                }
                String orderId = "MK" + System.currentTimeMillis() + (nextOrder++);
                orders.put(orderId, 1);
                data.addProperty("orderId", orderId);
                return ok("", data);
            }
            case "getOrderStatus": {
                JsonArray list = new JsonArray();
                for (String id : p.getOrDefault("orderIds", "").split(",")) {
                    if (!id.isEmpty()) {
                        JsonObject order = new JsonObject();
                        order.addProperty("orderId", id);
                        order.addProperty("status", orders.getOrDefault(id, 3));   // 3: no such order
                        list.add(order);
                    }
                }
                JsonObject answer = ok("", null);
                answer.add("data", list);
                return answer;
            }
            default:
                return fail("未知方法");
        }
    }

    private static JsonObject register(Map<String, String> p, String phone) {
        int type = Integer.parseInt(p.getOrDefault("userType", "0"));
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        User user = new User();
        user.userId = String.valueOf(nextUserId);
        if (type == 2) {
            if (byPhone(phone) != null) {
                return fail("该手机号已注册");
            } else if (!codeOk(phone, 1, p)) {
                return fail("验证码错误");
            }
            username = "mk" + user.userId;
            user.phone = phone;
        } else if (type != 1 && type != 3) {
            return fail("注册类型错误");
        }
        if (username.isEmpty() || password.isEmpty()) {
            return fail("用户名或密码不能为空");
        } else if (users.containsKey(username)) {
            return fail("该用户名已存在");
        }
        nextUserId++;
        user.username = username;
        user.password = password;
        user.userType = type;
        users.put(username, user);
        return login(user, p);
    }

    private static JsonObject login(User user, Map<String, String> p) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return ok("", userJson(user, token));
    }

    private static JsonObject userJson(User user, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("token", token);
        u.addProperty("accessToken", token);
        u.addProperty("userId", user.userId);
        u.addProperty("username", user.username);
        u.addProperty("phoneNumber", user.phone);
        u.addProperty("userType", user.userType);
        u.addProperty("idFlag", user.idFlag);
        u.addProperty("loginAuthType", loginAuthType);
        u.addProperty("orderAuthType", orderAuthType);
        u.addProperty("phoneAuthType", user.userType == 3 && user.phone.isEmpty() ? phoneAuthType : 0);
        u.addProperty("onlineStatus", onlineStatus);
        u.addProperty("onlineRate", onlineRate);
        u.addProperty("onlinetimeTotal", user.onlineSeconds);
        u.addProperty("serviceMobile", "400-800-1234");
        u.addProperty("qqServiceGroup", "123456789");
        u.addProperty("qqPlayerGroup", "987654321");
        return u;
    }

    private static User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static boolean codeOk(String phone, int codeType, Map<String, String> p) {
        String code = codes.get(phone + "#" + codeType);
        return code != null && code.equals(p.get("verifyCode"));
    }

    private static JsonObject ok(String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorMsg", msg);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = ok(msg, new JsonObject());
        answer.addProperty("errorCode", 1);
        return answer;
    }
}
