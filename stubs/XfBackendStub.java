package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, which is not part of this project: orders, accounts, SMS codes,
 * real names, payment state, reports and the three access checks, kept in memory. It answers in
 * PayBean's JSON fields at whatever base path the sealed addresses name (stubs/xf_sealed.properties),
 * by the last part of the path. The guest sign-in that gives a player an openid and a device key is
 * not in this project either: its caller registers the guest here, as that sign-in would.
 *
 * Run: java stubs/XfBackendStub.java [port]   (default 18931)
 */
public class XfBackendStub {

    public static final int PORT = 18931;

    private static XfBackendStub running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final Set<String> failedChecks = new HashSet<>();
    private String realNamePolicy = "0";
    private int orderSeq;

    private static class Account {
        String openId;
        String deviceKey;
        String username;
        String token;
        String realName;
    }

    private XfBackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    /** Starts the stand-in on this port, or hands back the one already running in this process. */
    public static synchronized XfBackendStub start(int port) throws IOException {
        if (running == null) {
            running = new XfBackendStub(port);
        }
        return running;
    }

    /** Forgets every account, code, order and report, and sets the checks and policy back. */
    public synchronized void reset() {
        accounts.clear();
        codes.clear();
        orders.clear();
        reports.clear();
        failedChecks.clear();
        realNamePolicy = "0";
    }

    /** What the guest sign-in does: the player gets an openid and a device key. */
    public synchronized void registerGuest(String openId, String deviceKey) {
        Account account = new Account();
        account.openId = openId;
        account.deviceKey = deviceKey;
        accounts.put(openId, account);
    }

    /** The app's real-name policy, handed back as paystatus's status. */
    public synchronized void setRealNamePolicy(String status) {
        realNamePolicy = status;
    }

    /** The payment channel's notice that an order was paid. */
    public synchronized void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    /** The SMS code last sent to this username, as the phone would show it. */
    public synchronized String smsCode(String username) {
        return codes.get(username);
    }

    /** Makes check 1, 2 or 3 fail. */
    public synchronized void failCheck(String check) {
        failedChecks.add(check);
    }

    /** The reports received, as "openId:opcode". */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String action = path.substring(path.lastIndexOf('/') + 1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
        Account account = accounts.get(form.get("openId"));
        if (path.contains("/check/")) {
            boolean failed = failedChecks.contains(action);
            send(exchange, failed ? 500 : 200, failed ? "0" : "1");
        } else if (action.equals("requestorderid")) {
            if (account == null) {
                json(exchange, "1", "用户不存在");
                return;
            }
            String orderId = "XF" + System.currentTimeMillis() + (++orderSeq);
            orders.put(orderId, false);
            json(exchange, "0", "下单成功", "orderid", orderId);
        } else if (action.equals("paystatus")) {
            if (account == null) {
                json(exchange, "1", "用户不存在");
                return;
            }
            json(exchange, "0", "", "status", realNamePolicy, "mode", account.username != null ? "1" : "0",
                    "exist", account.realName != null ? "1" : "0");
        } else if (action.equals("verifyusername")) {
            if (byUsername(form.get("username")) != null) {
                json(exchange, "1", "该账号已被绑定");
            } else {
                json(exchange, "0", "账号可以绑定");
            }
        } else if (action.equals("smscode")) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(form.get("username"), code);
            System.out.println("[SMS] " + form.get("username") + ": 验证码 " + code);
            json(exchange, "0", "验证码已发送");
        } else if (action.equals("verifycode")) {
            if (isCode(form.get("username"), form.get("verification"))) {
                json(exchange, "0", "验证成功");
            } else {
                json(exchange, "1", "验证码错误");
            }
        } else if (action.equals("bind")) {
            String username = form.containsKey("phone") ? form.get("phone") : form.get("email");
            Account guest = null;
            for (Account a : accounts.values()) {
                if (a.deviceKey.equals(form.get("deviceUin"))) {
                    guest = a;
                }
            }
            if (guest == null) {
                json(exchange, "1", "用户不存在");
            } else if (!isCode(username, form.get("verification"))) {
                json(exchange, "1", "验证码错误");
            } else if (byUsername(username) != null) {
                json(exchange, "1", "该账号已被绑定");
            } else {
                codes.remove(username);
                guest.username = username;
                guest.token = UUID.randomUUID().toString();
                json(exchange, "0", "绑定成功", "token", guest.token);
            }
        } else if (action.equals("certsave")) {
            Account bound = byUsername(form.get("username"));
            if (bound == null) {
                json(exchange, "1", "账号不存在");
                return;
            }
            bound.realName = form.get("name");
            json(exchange, "0", "实名认证成功");
        } else if (action.equals("operation")) {
            reports.add(form.get("openId") + ":" + form.get("opcode"));
            json(exchange, "0", "");
        } else if (action.equals("existorder")) {
            send(exchange, 200, Boolean.TRUE.equals(orders.get(form.get("orderId"))) ? "1" : "0");
        } else if (action.equals("payurls")) {
            json(exchange, "0", "", "weixin", base.replace("/appp/config", "") + "/wxpay");
        } else if (action.equals("wxpay")) {
            send(exchange, 200, "<a href=\"weixin://wap/pay?prepayid=" + form.get("orderid") + "\">微信支付</a>");
        } else if (action.equals("appp")) {
            send(exchange, 200, "<html><body><p>" + form.get("title") + " " + form.get("desc") + " " + form.get("price")
                    + "</p><a href=\"" + base + "/wxpay?orderid=" + form.get("orderid") + "\">微信支付</a>"
                    + " <a href=\"xfgamepay://close\">关闭</a></body></html>");
        } else {
            send(exchange, 404, "");
        }
    }

    private Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.username != null && a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    private boolean isCode(String username, String code) {
        return code != null && code.equals(codes.get(username));
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void json(HttpExchange exchange, String errorcode, String msg, String... fields) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("errorcode", errorcode);
        values.put("msg", msg);
        for (int i = 0; i < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        StringBuilder body = new StringBuilder("{");
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (body.length() > 1) {
                body.append(',');
            }
            body.append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.append('}').toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
