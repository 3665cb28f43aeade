/*
 * Stands in for the platform's game server that com.raldeto.maiysdk talks to (Api / ApiService and the
 * pages its WebViews load). A plain local HTTP server on a free 127.0.0.1 port. Each endpoint is one
 * entry in `endpoints` (path under the base URL -> answer), fed with the request's JSON body and query
 * parameters; its answer goes back as {"code":200,"msg":"ok","data":answer}, or as a page when it is Html.
 * The state the pages change (messages, alts) is kept in memory, seeded with a little sample data.
 * A test makes an endpoint fail with failing.add(name): it then answers HTTP 500.
 */
package com.sdkhost.platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {
    public interface Endpoint {
        Object answer(JsonObject in);
    }

    /** An answer sent as an HTML page instead of the JSON envelope. */
    public static final class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    public final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Endpoints that answer HTTP 500. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Every request, "path {json}", oldest first. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public final List<Map<String, Object>> servers = new ArrayList<>();
    public final List<Map<String, Object>> messages = new ArrayList<>();
    public final List<Map<String, Object>> alts = new ArrayList<>();

    private final HttpServer http;
    private final Gson gson = new Gson();

    public static PlatformServer start() {
        try {
            return new PlatformServer();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private PlatformServer() throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void seed() {
        long now = System.currentTimeMillis() / 1000;
        // open-server schedule: past, in 2 h, tomorrow, time unknown
        long[] times = {now - 86400, now + 7200, now + 93600, 0};
        String[] names = {"一区 青龙", "二区 白虎", "三区 朱雀", "四区 玄武"};
        for (int i = 0; i < times.length; i++) {
            String content = times[i] == 0 ? "待定" : new SimpleDateFormat("MM-dd HH").format(new Date(times[i] * 1000));
            servers.add(obj("id", "s" + (i + 1), "name", names[i], "time", String.valueOf(times[i]), "content", content));
        }
        // messages: 23 (two pages of 20), kinds in turn: text, box vip, box gifts, box news, box trade
        String[][] kinds = {{"msg", "0", "", ""}, {"box", "5", "", ""}, {"box", "3", "", ""},
                {"box", "0", "news_info", "n"}, {"box", "0", "trade_info", "t"}};
        for (int i = 1; i <= 23; i++) {
            String[] k = kinds[i % kinds.length];
            messages.add(obj("messageMixid", "m" + i, "readTag", i % 3 == 0 ? "1" : "0", "eventType", k[0],
                    "messageType", k[1], "title", "消息 " + i, "content", "第 " + i + " 条消息的内容。",
                    "linkRoute", k[2], "linkValue", k[3] + i));
        }
        alts.add(obj("altUsername", "alt1001", "alias", "青松", "status", 1, "isLastLogin", true, "isDefault", true, "content", "一区 青龙"));
        alts.add(obj("altUsername", "alt1002", "alias", "明月", "status", 1, "isLastLogin", false, "isDefault", false, "content", ""));
        alts.add(obj("altUsername", "alt1003", "alias", "流云", "status", 2, "isLastLogin", false, "isDefault", false, "content", "二区 白虎"));

        // ---- drawer, 活动 tab: open-server schedule
        endpoints.put("getOpenServerData", in -> obj("items", servers));
        // ---- 我的 tab: the current alt and the unread count
        endpoints.put("getMineInfo", in -> {
            Map<String, Object> alt = alt(str(in, "altUsername"));
            long unread = messages.stream().filter(m -> "0".equals(m.get("readTag"))).count();
            return obj("alias", alt == null ? "" : alt.get("alias"), "unread", unread);
        });
        // ---- message centre
        endpoints.put("getMessageList", in -> {
            int page = in.get("page").getAsInt(), per = in.get("perPage").getAsInt();
            int from = Math.min((page - 1) * per, messages.size()), to = Math.min(from + per, messages.size());
            return obj("list", new ArrayList<>(messages.subList(from, to)),
                    "pagination", obj("currentPage", page, "perPage", per, "totalCount", messages.size()));
        });
        endpoints.put("messageOperate", in -> {
            messages.stream().filter(m -> m.get("messageMixid").equals(str(in, "messageMixid")))
                    .forEach(m -> m.put("readTag", "1"));
            return null;
        });
        endpoints.put("messageOperateAll", in -> {
            messages.clear();
            return null;
        });
        endpoints.put("getActivityDetails", in -> new Html("<h3>活动 " + str(in, "id") + "</h3><p>活动详情。</p>"));
        // ---- alt accounts
        endpoints.put("getEvent", in -> null);
        endpoints.put("TABList", in -> obj("list", alts));
        endpoints.put("saveDefaultLoginAlt", in -> {
            boolean set = in.get("isDefault").getAsInt() == 1;
            for (Map<String, Object> a : alts) {
                boolean it = a.get("altUsername").equals(str(in, "altUsername"));
                if (set || it) a.put("isDefault", set && it);
            }
            return null;
        });
        endpoints.put("updateAltAlias", in -> {
            alt(str(in, "altUsername")).put("alias", str(in, "alias"));
            return null;
        });
        endpoints.put("createAlt", in -> {
            alts.add(obj("altUsername", "alt" + (1001 + alts.size()), "alias", str(in, "alias"), "status", 1,
                    "isLastLogin", false, "isDefault", false, "content", ""));
            return null;
        });
        endpoints.put("getEnter", in -> {
            long time = System.currentTimeMillis() / 1000;
            return obj("loginTime", time, "sign", Integer.toHexString((str(in, "altUsername") + time).hashCode()));
        });
        endpoints.put("getNotice", in -> "欢迎来到游戏平台。");
        // ---- customer service and team chat
        endpoints.put("getServiceList", in -> obj("list", List.of(obj("id", "f1", "title", "账号安全", "type", 0),
                obj("id", "f2", "title", "充值未到账", "type", 0), obj("id", "k1", "title", "礼包领取", "type", 1))));
        endpoints.put("getQuickServiceDetails", in -> List.of(
                obj("q", "问题 " + str(in, "id") + "-1", "a", "回答一。"), obj("q", "问题 " + str(in, "id") + "-2", "a", "回答二。")));
        endpoints.put("getFrequentlyQuest", in -> new Html("<h3>常见问题 " + str(in, "id") + "</h3><p>回答。</p>"));
        endpoints.put("getTeamInfo", in -> obj("tid", "t1", "tname", "青龙战队", "url", baseUrl() + "chatPage?tid=t1",
                "announcement", obj("list", List.of(obj("title", "周末活动", "content", "周六晚八点集合。"),
                        obj("title", "新人须知", "content", "请先阅读群规。")))));
        endpoints.put("chatPage", in -> new Html("<p>群聊 " + str(in, "tid") + "</p>"));
    }

    /** The alt with that name, or the one last logged in when the name is empty. */
    private Map<String, Object> alt(String name) {
        for (Map<String, Object> a : alts) {
            if (name.isEmpty() ? Boolean.TRUE.equals(a.get("isLastLogin")) : a.get("altUsername").equals(name)) return a;
        }
        return null;
    }

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) ? in.get(key).getAsString() : "";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            String[] kv = p.split("=", 2);
            in.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        log.add(path + " " + in);
        Endpoint endpoint = endpoints.get(path);
        int status = failing.contains(path) ? 500 : endpoint == null ? 404 : 200;
        String type = "application/json; charset=utf-8", out = null;
        if (status == 200) {
            try {
                Object data = endpoint.answer(in);
                if (data instanceof Html) {
                    type = "text/html; charset=utf-8";
                    out = "<html><body>" + ((Html) data).text + "</body></html>";
                } else {
                    out = gson.toJson(obj("code", 200, "msg", "ok", "data", data));
                }
            } catch (RuntimeException e) {
                status = 500;
            }
        }
        if (status != 200) {
            out = gson.toJson(obj("code", status, "msg", "服务器错误"));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
