// A plain stand-in for the game's API server, for local runs and tests: java stubs/ServerStub.java [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the loaders' paths with {"code":0,"message":"ok","result":...}. Users are kept by the
 * deviceId header; the accessKey header ("random_userId") names the user on later calls.
 */
public class ServerStub {

    static final String VERSION = "1.1.1";
    static final String VERSION_CODE = "111";
    static final int REWARD = 100;
    /** 10000 gold = 1 yuan; each ladder stage is worth 10 yuan more */
    static final int LADDER_MONEY = 100000;

    static class User {
        int id;
        String accessKey;
        String wxCode;
        int masterId;
        int total;
        Map<String, Integer> paidByDay = new HashMap<>();

        int today() {
            return paidByDay.getOrDefault(LocalDate.now().toString(), 0);
        }
    }

    static final Map<String, User> byDevice = new HashMap<>();
    static final Map<String, User> byKey = new HashMap<>();
    static final Map<Integer, User> byId = new HashMap<>();

    /** Paths that pay REWARD (or the "amount" sent) to the caller. */
    static final Set<String> PAYING = Set.of(
            "/dragon/ad/award/reportV2", "/dragon/ad/award/comfort",
            "/shua-zoo/task/common/signRemind", "/shua-zoo/task/finish/daily", "/shua-zoo/task/finish/dailyV2",
            "/shua-zoo/task/receive/common", "/shua-zoo/task/lucky/finish", "/shua-zoo/task/business/finish",
            "/shua-zoo/app/redBag", "/shua-zoo/water/double/reward", "/shua-zoo/water/outline/income",
            "/shua-zoo/receive/card/reward", "/shua-zoo/lucky/get/reward", "/shua-zoo/fodder/outside");

    /** Paid amounts go back as a string from these, as a number from the other paying paths. */
    static final Set<String> STRING_RESULT = Set.of(
            "/shua-zoo/task/common/signRemind", "/shua-zoo/task/receive/common", "/shua-zoo/task/business/finish");

    /** Paths that answer an empty object or list and need no user. */
    static final Map<String, String> OPEN = Map.of(
            "/shua-zoo/app/open", "{}",
            "/bp/ad/config/all", "[]",
            "/nap-api/ad/get3rdAdInfo", "{}",
            "/walk/ad/message", "{}",
            "/nap-api/api/news/", "[]",
            "/bp/sls/forward/exception", "null");

    /** Paths that need a user and answer a fixed empty shape. */
    static final Map<String, String> PLAIN = Map.ofEntries(
            Map.entry("/bp/user/info", "{}"), Map.entry("/shua-zoo/user/getHomepage", "{}"),
            Map.entry("/shua-zoo/friend/myDiscipleList", "[]"), Map.entry("/shua-zoo/friend/myPrenticeList", "{}"),
            Map.entry("/shua-zoo/game/eventV2", "{}"), Map.entry("/shua-zoo/app/common", "{}"),
            Map.entry("/shua-zoo/earningsPage/contributeRecordList", "[]"),
            Map.entry("/shua-zoo/rank/reward/win", "{}"), Map.entry("/shua-zoo/rank/water/Message", "{}"),
            Map.entry("/shua-zoo/user/water/details", "{}"), Map.entry("/shua-zoo/turn/data", "{}"),
            Map.entry("/shua-zoo/turn/get/reward", "{}"), Map.entry("/shua-zoo/turn/add/reward", "{}"),
            Map.entry("/shua-zoo/card/info", "{}"), Map.entry("/shua-zoo/scratch/card/up", "\"ok\""),
            Map.entry("/shua-zoo/user/getDecList", "{}"), Map.entry("/shua-zoo/user/getRateList", "{}"),
            Map.entry("/shua-zoo/user/rateDetail", "{}"), Map.entry("/shua-zoo/user/exchangeTicket", "true"),
            Map.entry("/shua-zoo/lucky/feed", "{}"), Map.entry("/shua-zoo/lucky/award/message", "{}"),
            Map.entry("/shua-zoo/user/message", "{}"), Map.entry("/shua-zoo/invite/shareUrl", "{}"),
            Map.entry("/shua-zoo/friend/invitePage", "{}"),
            Map.entry("/shua-zoo/ad/lookVideo", "{\"code\":0,\"message\":\"ok\",\"result\":\"ok\"}"),
            Map.entry("/bp/user/uploadLbs", "true"), Map.entry("/bp/user/uploadInstalledApps", "true"),
            Map.entry("/walk/task/open/systemMessage", "true"));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 0);
        server.createContext("/", ServerStub::handle);
        server.start();
        System.out.println("ServerStub listening on 0.0.0.0:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        // "//shua-zoo/.." would parse as a host, so split the raw target by hand
        String[] target = ex.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/{2,}", "/");
        Map<String, String> p = parse(target.length > 1 ? target[1] : null);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.contains("form-urlencoded")) {
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        String deviceId = ex.getRequestHeaders().getFirst("deviceId");
        User user = byKey.get(String.valueOf(ex.getRequestHeaders().getFirst("accessKey")));
        System.out.println(ex.getRequestMethod() + " " + path + " " + p);

        if (path.equals("/data/v1")) {
            send(ex, 200, "{}");
        } else if (OPEN.containsKey(path)) {
            send(ex, 200, ok(OPEN.get(path)));
        } else if (path.equals("/bp/user/register") || path.equals("/bp/user/bindOrLoginByWechat")) {
            boolean wx = path.endsWith("Wechat");
            if (deviceId == null || deviceId.isEmpty()) {
                send(ex, 200, fail("缺少deviceId"));
            } else if (wx && (p.get("authCode") == null || p.get("authCode").isEmpty())) {
                send(ex, 200, fail("缺少authCode"));
            } else {
                User u = byDevice.computeIfAbsent(deviceId, d -> newUser());
                if (wx) u.wxCode = p.get("authCode");
                send(ex, 200, ok("{\"accessKey\":" + q(u.accessKey) + "}"));
            }
        } else if (path.equals("/shua-zoo/version/check")) {
            String v = p.getOrDefault("appCurVersion", ex.getRequestHeaders().getFirst("appVersion"));
            boolean latest = VERSION.equals(v) || VERSION_CODE.equals(v);
            send(ex, 200, ok(latest ? "{\"force\":-1}" : "{\"force\":0,\"version\":" + q(VERSION)
                    + ",\"desc\":\"新版本\",\"url\":\"http://bp-api.test.example/app.apk\"}"));
        } else if (path.equals("/app.apk")) {
            send(ex, 200, "stand-in apk");
        } else if (user == null) {
            send(ex, 401, "{\"code\":401,\"message\":\"请重新登录\"}");
        } else if (PAYING.contains(path)) {
            int amount = p.containsKey("amount") ? Integer.parseInt(p.get("amount")) : REWARD;
            user.total += amount;
            user.paidByDay.merge(LocalDate.now().toString(), amount, Integer::sum);
            send(ex, 200, ok(STRING_RESULT.contains(path) ? q(String.valueOf(amount)) : String.valueOf(amount)));
        } else if (path.equals("/shua-zoo/friend/boundFriend") || path.equals("/shua-zoo/friend/submitBound")) {
            User master = byId.get(toInt(p.get("masterId")));
            if (master == null || master == user) {
                send(ex, 200, fail("邀请码不存在"));
            } else if (path.endsWith("submitBound")) {
                send(ex, 200, ok(master(master)));
            } else if (user.masterId > 0) {
                send(ex, 200, fail("已经绑定过好友了"));
            } else {
                user.masterId = master.id;
                send(ex, 200, ok("true"));
            }
        } else if (path.equals("/shua-zoo/earningsPage/pageDetail") || path.equals("/shua-zoo/partner/earningsDetail")) {
            send(ex, 200, ok(income(user)));
        } else if (path.equals("/shua-zoo/quit/notice")) {
            send(ex, 200, ok(q("今日已赚" + user.today() + "金币")));
        } else if (path.equals("/shua-zoo/conf/url")) {
            send(ex, 200, ok(q("http://bp-api.test.example/share?masterId=" + user.id)));
        } else if (PLAIN.containsKey(path)) {
            send(ex, 200, ok(PLAIN.get(path)));
        } else {
            send(ex, 404, "{\"code\":404,\"message\":\"no such path\"}");
        }
    }

    static User newUser() {
        User u = new User();
        u.id = byId.size() + 1;
        u.accessKey = UUID.randomUUID().toString().replace("-", "") + "_" + u.id;
        byId.put(u.id, u);
        byKey.put(u.accessKey, u);
        return u;
    }

    static String income(User u) {
        List<User> friends = new ArrayList<>();
        List<User> disciples = new ArrayList<>();
        for (User f : byId.values()) if (f.masterId == u.id) friends.add(f);
        for (User d : byId.values()) if (friends.contains(byId.get(d.masterId))) disciples.add(d);
        int prenticeMoney = 0, discipleMoney = 0;
        StringBuilder list = new StringBuilder();
        for (User f : friends) {
            prenticeMoney += f.today();
            list.append(list.length() > 0 ? "," : "").append("{\"prenticeImg\":").append(q(avatar(f))).append("}");
        }
        for (User d : disciples) discipleMoney += d.today();
        int ladder = Math.min(10, friends.size() + 1);
        int money = ladder * LADDER_MONEY;
        long schedule = Math.min(100000L, u.total * 100000L / money);
        return "{\"friendList\":[" + list + "],\"validFriendNum\":" + friends.size()
                + ",\"ladder\":{\"ladder\":" + ladder + ",\"money\":" + money + ",\"multiply\":" + q(String.valueOf(ladder)) + "}"
                + ",\"countDay\":{\"total\":" + u.total + "}"
                + ",\"today\":{\"total\":" + (u.today() + prenticeMoney + discipleMoney)
                + ",\"prenticeMoney\":" + prenticeMoney + ",\"discipleMoney\":" + discipleMoney + "}"
                + ",\"bonusDragonSchedule\":{\"schedule\":" + schedule + ",\"prentice\":" + q(friends.size() + "人")
                + ",\"disciple\":" + q(disciples.size() + "人") + ",\"other\":" + q(String.valueOf(u.total)) + "}"
                + ",\"master\":" + (u.masterId > 0 ? master(byId.get(u.masterId)) : "{\"id\":0}") + "}";
    }

    static String master(User m) {
        return "{\"id\":" + m.id + ",\"image\":" + q(avatar(m)) + ",\"nick\":" + q("用户" + m.id) + "}";
    }

    static String avatar(User u) {
        return "http://bp-api.test.example/avatar/" + u.id + ".png";
    }

    static String ok(String result) {
        return "{\"code\":0,\"message\":\"ok\",\"result\":" + result + "}";
    }

    static String fail(String message) {
        return "{\"code\":1,\"message\":" + q(message) + "}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
