package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's account, pay and report server (hosts sdk.example and
 * api.sdkvendor.example): a sign-in and billing service that cannot be had. This plain version keeps
 * users, sent codes, certifications and orders in memory and answers over https on 127.0.0.1:443;
 * stubs/server/hosts maps the host names here and target/backend.jks holds its certificate (made by
 * keytool in the build). Orders stay unpaid unless a test calls markPaid.
 */
public class Backend {

    static final String PASSWORD = "changeit";

    static class User {
        String uid, username, password, phone = "", nickname, usertype, isverify = "0", userage = "0";
        String idcard, realname, createtime, gameid = "", subchid = "";
    }

    static class Order {
        String id, uid, amount, paidTime;
    }

    private static final List<User> USERS = new ArrayList<User>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Map<String, Order> ORDERS = new HashMap<String, Order>();
    /**
     * Every report received (androidReport, weiboReport): its params plus "path".
     */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /**
     * Paths a test has broken, by path: "empty" answers them with an empty body, "cut" closes the
     * connection unanswered.
     */
    public static final Map<String, String> BROKEN = new ConcurrentHashMap<String, String>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static int nextUid = 100001;
    private static HttpsServer server;

    /**
     * Starts the server once; later calls do nothing. Call it after Robolectric is up.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File keys = new File(new File(System.getProperty("javax.net.ssl.trustStore", "target/truststore.jks")).getParentFile(), "backend.jks");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(keys, PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("sdk.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = params(exchange);
                String path = exchange.getRequestURI().getPath();
                boolean page = path.equals("/androidSdk/pay/h5_page.php");
                String broken = BROKEN.get(path);
                if ("cut".equals(broken)) {
                    exchange.close();
                    return;
                }
                String body;
                synchronized (Backend.class) {
                    body = broken != null ? "" : page ? payPage(p) : answer(path, p);
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    /**
     * Marks an order paid now (creating it if the server has not seen it).
     */
    public static synchronized void markPaid(String orderId) {
        order(orderId).paidTime = now();
    }

    /**
     * Marks an order of this user and amount paid now, e.g. to fill the month's total.
     */
    public static synchronized void markPaid(String orderId, String uid, String amount) {
        Order order = order(orderId);
        order.uid = uid;
        order.amount = amount;
        order.paidTime = now();
    }

    /**
     * The last code sent to this phone, or null.
     */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    // The paths are answered the same on either host name.
    static String answer(String path, Map<String, String> p) {
        String type = str(p.get("type"));
        if (path.equals("/androidSdk/login/login_v2.php")) {
            return login(p);
        } else if (path.equals("/androidSdk/login/") && type.equals("register")) {
            return register(p);
        } else if (path.equals("/androidSdk/login/") && type.equals("checkId")) {
            boolean byName = "1".equals(p.get("checkIdType"));
            User user = byName ? find("username", p.get("username")) : find("phone", p.get("phone"));
            if (user != null) {
                return fail(1, byName ? "用户名已存在" : "手机号已注册");
            }
            return ok("可以注册", new HashMap<String, Object>());
        } else if (path.equals("/androidSdk/login/sendCode.php")) {
            CODES.put(str(p.get("phone")), String.format("%06d", RANDOM.nextInt(1000000)));
            return ok("验证码已发送", new HashMap<String, Object>());
        } else if (path.equals("/androidSdk/login/update.php")) {
            return update(p);
        } else if (path.equals("/androidSdk/login/checkCardId.php")) {
            // code: 0 valid and free, -1 certified for another user, 1 not a valid id.
            int code = checkId(p.get("id"), p.get("uid"));
            return fail(code, code == 0 ? "验证通过" : code == -1 ? "身份证已被注册" : "身份证号无效");
        } else if (path.equals("/androidSdk/login/update_v2.php") && type.equals("attestation")) {
            return attestation(p);
        } else if (path.equals("/androidSdk/pay/rechargemount1.php")) {
            int money = 0;
            for (Order order : ORDERS.values()) {
                if (order.paidTime != null && str(order.uid).equals(p.get("userid"))
                        && order.paidTime.compareTo(str(p.get("stime"))) >= 0 && order.paidTime.compareTo(str(p.get("etime"))) <= 0) {
                    money += Integer.parseInt(order.amount);
                }
            }
            Map<String, Object> res = result(0, "成功");
            res.put("money", String.valueOf(money));
            return GSON.toJson(res);
        } else if (path.equals("/androidSdk/pay/andriodPay.php")) {
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            if (str(p.get("txid")).isEmpty()) {
                res.put("code", 1);
                res.put("errmsg", "订单号为空");
            } else {
                Order order = order(p.get("txid"));
                order.uid = p.get("deviceid");
                order.amount = p.get("amount");
                res.put("code", 0);
                res.put("errmsg", "");
            }
            return GSON.toJson(res);
        } else if (path.equals("/androidSdk/pay/h5_pay.php")) {
            String id = str(p.get("out_trade_no"));
            if (id.isEmpty()) {
                return fail(1, "订单号为空");
            }
            Order order = order(id);
            if (order.amount == null) {
                order.amount = p.get("money");
            }
            Map<String, Object> res = result(0, "成功");
            res.put("mweb_url", "https://api.sdkvendor.example/androidSdk/pay/h5_page.php?order_id=" + encode(id));
            return GSON.toJson(res);
        } else if (path.equals("/androidSdk/pay/get_order.php")) {
            // statusCode: 1 paid, 2 no order id, 3 no such order, 4 not paid.
            String id = str(p.get("order_id"));
            Order order = ORDERS.get(id);
            String status = id.isEmpty() ? "2" : order == null ? "3" : order.paidTime != null ? "1" : "4";
            Map<String, Object> res = result(0, "成功");
            res.put("statusCode", status);
            return GSON.toJson(res);
        } else if (path.equals("/androidSdk/report/androidReport.php") || path.equals("/androidSdk/report/weiboReport.php")) {
            Map<String, String> report = new LinkedHashMap<String, String>(p);
            report.put("path", path);
            REPORTS.add(report);
            return fail(0, "成功");
        }
        return null;
    }

    static String login(Map<String, String> p) {
        String type = str(p.get("type"));
        User user;
        if (type.equals("guest")) {
            user = newUser("2");
            user.nickname = "游客" + user.uid;
        } else {
            String key = type.equals("register") ? p.get("uid") : type.equals("id") ? p.get("username") : p.get("phone");
            // As SignUtil.md5Sdk: a value the client had as null is absent here and joins as "null".
            if (!md5(key + p.get("appid") + p.get("channel") + p.get("time")).equals(p.get("sign"))) {
                return fail(3, "签名错误");
            }
            if (type.equals("register")) {
                user = find("uid", key);
                if (user == null) {
                    user = find("phone", key);
                }
                if (user == null) {
                    return fail(2, "用户不存在");
                }
            } else if (type.equals("id")) {
                user = find("username", key);
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail(2, "用户名或密码错误");
                }
            } else if (type.equals("phone")) {
                user = find("phone", key);
                if (user == null) {
                    return fail(2, "该手机号未注册");
                }
                if (!codeOk(p)) {
                    return fail(2, "验证码错误");
                }
            } else {
                return fail(2, "未知的登录方式");
            }
        }
        user.gameid = str(p.get("appid"));
        user.subchid = str(p.get("subchid"));
        return ok("登录成功", json(user));
    }

    static String register(Map<String, String> p) {
        User user;
        if ("1".equals(p.get("registerType"))) {
            if (str(p.get("username")).isEmpty() || str(p.get("password")).isEmpty()) {
                return fail(2, "用户名或密码为空");
            }
            if (find("username", p.get("username")) != null) {
                return fail(1, "用户名已存在");
            }
            user = newUser("1");
            user.username = p.get("username");
            user.password = p.get("password");
            user.nickname = user.username;
        } else {
            if (!codeOk(p)) {
                return fail(2, "验证码错误");
            }
            if (find("phone", p.get("phone")) != null) {
                return fail(1, "手机号已注册");
            }
            user = newUser("3");
            user.phone = p.get("phone");
            user.nickname = user.phone;
        }
        user.gameid = str(p.get("appid"));
        user.subchid = str(p.get("subchid"));
        return ok("注册成功", json(user));
    }

    static String update(Map<String, String> p) {
        String type = str(p.get("type"));
        User user = find("uid", p.get("uid"));
        if (type.equals("find")) {
            if (user == null) {
                user = find("phone", p.get("phone"));
            }
            if (user == null) {
                return fail(2, "用户不存在");
            }
            if (user.phone.isEmpty()) {
                // The client words this one itself.
                return fail(5, "");
            }
            if (!user.phone.equals(p.get("phone"))) {
                return fail(2, "手机号与账号不匹配");
            }
            if (!codeOk(p)) {
                return fail(2, "验证码错误");
            }
            user.password = p.get("password");
            return ok("密码修改成功", new HashMap<String, Object>());
        } else if (type.equals("binding")) {
            if (user == null) {
                return fail(2, "用户不存在");
            }
            if (!codeOk(p)) {
                return fail(2, "验证码错误");
            }
            User other = find("phone", p.get("phone"));
            if (other != null && other != user) {
                return fail(1, "该手机号已被绑定");
            }
            // A bound account shows its phone as its name.
            user.phone = p.get("phone");
            user.nickname = user.phone;
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("user", json(user));
            return ok("绑定成功", data);
        }
        return fail(2, "未知的操作");
    }

    static String attestation(Map<String, String> p) {
        User user = find("uid", p.get("uid"));
        if (user == null) {
            return fail(2, "用户不存在");
        }
        int code = checkId(p.get("id"), user.uid);
        if (code != 0) {
            return fail(code, code == -1 ? "身份证已被注册" : "身份证号无效");
        }
        user.idcard = p.get("id");
        user.realname = p.get("realname");
        user.isverify = "1";
        user.userage = String.valueOf(age(user.idcard));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("isverify", 1);
        data.put("userage", age(user.idcard));
        return ok("认证成功", data);
    }

    /**
     * 0 when the id card is valid and not certified for another user, -1 when it is, 1 invalid.
     */
    static int checkId(String id, String uid) {
        id = str(id).toUpperCase();
        if (!id.matches("\\d{17}[\\dX]") || age(id) < 0) {
            return 1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return 1;
        }
        for (User user : USERS) {
            if (id.equalsIgnoreCase(user.idcard) && !user.uid.equals(uid)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Full years since the birth date in the id card; -1 if it holds no past date.
     */
    static int age(String id) {
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    static String payPage(Map<String, String> p) {
        Order order = ORDERS.get(str(p.get("order_id")));
        if (order == null) {
            return null;
        }
        return "<html><body><p>订单 " + order.id + "</p><p>金额 " + order.amount + "</p></body></html>";
    }

    static User newUser(String usertype) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.usertype = usertype;
        user.createtime = now();
        USERS.add(user);
        return user;
    }

    static User find(String field, String value) {
        for (User user : USERS) {
            String v = field.equals("uid") ? user.uid : field.equals("username") ? user.username : user.phone;
            if (value != null && !value.isEmpty() && value.equals(v)) {
                return user;
            }
        }
        return null;
    }

    static Order order(String id) {
        Order order = ORDERS.get(id);
        if (order == null) {
            order = new Order();
            order.id = id;
            ORDERS.put(id, order);
        }
        return order;
    }

    static boolean codeOk(Map<String, String> p) {
        String code = CODES.get(str(p.get("phone")));
        return code != null && code.equals(p.get("code"));
    }

    static Map<String, Object> json(User user) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("uid", user.uid);
        m.put("nickname", user.nickname);
        m.put("usertype", user.usertype);
        m.put("isverify", user.isverify);
        m.put("userage", user.userage);
        m.put("isbind", !user.phone.isEmpty());
        m.put("createtime", user.createtime);
        m.put("loginurl", "https://sdk.example/game/index.html?uid=" + user.uid + "&gameid=" + encode(user.gameid)
                + "&subchid=" + encode(user.subchid));
        return m;
    }

    static Map<String, Object> result(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static String ok(String msg, Object data) {
        Map<String, Object> m = result(0, msg);
        m.put("data", data);
        return GSON.toJson(m);
    }

    static String fail(int code, String msg) {
        return GSON.toJson(result(code, msg));
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        InputStream in = exchange.getRequestBody();
        String form = new String(in.readAllBytes(), "UTF-8");
        for (String query : new String[]{exchange.getRequestURI().getRawQuery(), form}) {
            if (query == null || query.isEmpty()) {
                continue;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(str(s), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
