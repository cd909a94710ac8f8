/*
 * Stand-in for the app's API server (BuildConfig.API_HOST, reached through the api.host setting) and for the
 * Aliyun OSS upload endpoint (oss.endpoint, path-style PUT/GET /<bucket>/<key>). A JDK HTTP server on 127.0.0.1
 * that keeps every device's state in memory, keyed by the deviceId header, computes each answer from the requests
 * and answers {code, msg, data} in the shape the app's callers read. Test class path only:
 * ApiServer.start(port) (0 = any free port) or main([port]), default port 8090.
 * The drama list (/playlet/*) is one catalogue for all devices; an invite code (%08X of deviceId.hashCode())
 * belongs to a device the server has heard from. /personal/withdraw (deregister) forgets the device.
 * Settings (system properties): api.version (versionTag, default the app's version code 2), api.downloadLink,
 * api.versionNote, api.cashoutSeconds (time until a cash-out order is credited, default 86400).
 */
package com.torrano.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ApiServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int[] USE_MIN = {5, 10, 30, 60, 120};
    static final long[] USE_GOLD = {50, 100, 150, 200, 300};
    static final String[][] MEMBER = {{"1", "月卡", "30.00"}, {"2", "半年卡", "128.00"}, {"3", "终身卡", "298.00"}};
    static final String[] CASHOUT = {"0.30", "1.00", "5.00", "10.00", "20.00", "50.00"};
    static final BigDecimal INVITE_CASH = new BigDecimal("1.00");

    /** One device's state. */
    static class Dev {
        long gold;
        BigDecimal cash = new BigDecimal("0.00"), inviteAmount = new BigDecimal("0.00");
        int inviteNum;
        String invitedBy;
        Set<LocalDate> signs = new TreeSet<>();
        Map<LocalDate, Long> useMs = new TreeMap<>();
        Set<String> claimed = new TreeSet<>();
        List<Map<String, Object>> goldLog = new ArrayList<>(), walletLog = new ArrayList<>(), orders = new ArrayList<>(),
                adEvents = new ArrayList<>(), payOrders = new ArrayList<>();

        Map<String, Object> view() {
            Map<String, Long> use = new TreeMap<>();
            useMs.forEach((day, ms) -> use.put(day.toString(), ms));
            return obj("gold", gold, "cash", cash, "inviteNum", inviteNum, "inviteAmount", inviteAmount, "invitedBy", invitedBy,
                    "signs", signs.stream().map(LocalDate::toString).collect(Collectors.toList()), "useMs", use, "claimed", claimed, "goldLog", goldLog, "walletLog", walletLog,
                    "orders", orders, "adEvents", adEvents, "payOrders", payOrders);
        }
    }

    final Map<String, Dev> devs = new HashMap<>();
    final Map<String, Map<String, Object>> dramas = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq;
    HttpServer server;
    ExecutorService pool;

    public static ApiServer start(int port) throws java.io.IOException {
        ApiServer a = new ApiServer();
        a.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        a.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ApiServer"); t.setDaemon(true); return t; });
        a.server.setExecutor(a.pool);
        a.server.createContext("/", a::handle);
        a.server.start();
        return a;
    }

    public static void main(String[] args) throws Exception {
        ApiServer a = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ApiServer on http://127.0.0.1:" + a.port());
        Thread.currentThread().join();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The device's state as JSON (for tests). */
    public synchronized String state(String deviceId) { return devs.containsKey(deviceId) ? json(devs.get(deviceId).view()) : "null"; }

    static String code(String deviceId) { return String.format("%08X", deviceId.hashCode()); }

    Dev dev(String id) { return devs.computeIfAbsent(id, k -> new Dev()); }

    void handle(HttpExchange x) throws java.io.IOException {
        try {
            String m = x.getRequestMethod(), p = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes(), out;
            String type = "application/json;charset=utf-8";
            synchronized (this) {
                // Any path is stored on PUT, with no check of the Authorization signature or the
                // bucket, unlike Aliyun OSS, which verifies a signed request and rejects a bad
                // one. Only whole-object PUT and GET are handled here. DELETE, HEAD, multipart
                // uploads and Range reads, which OSS supports, fall through to the JSON API
                // branch.
                if (m.equals("PUT")) {
                    files.put(p, body);
                    x.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                    out = new byte[0];
                } else if (m.equals("GET") && files.containsKey(p)) {
                    out = files.get(p);
                    // The Content-Type is always octet-stream, unlike OSS, which returns the
                    // content type given when the object was uploaded.
                    type = "application/octet-stream";
                    x.getResponseHeaders().set("ETag", "\"" + md5(out) + "\"");
                } else if (p.equals("/withdraw/contract")) {
                    out = "<html><head><meta charset=\"utf-8\"><title>提现签约协议</title></head><body><h3>提现签约协议</h3></body></html>"
                            .getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                } else {
                    String id = x.getRequestHeaders().getFirst("deviceId");
                    Map<String, Object> q = params(new String(body, StandardCharsets.UTF_8), x.getRequestURI().getRawQuery());
                    out = json(api(p, id == null ? "" : id, q, x.getRequestHeaders().getFirst("Host"))).getBytes(StandardCharsets.UTF_8);
                }
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream o = x.getResponseBody()) { o.write(out); }
        } catch (Throwable e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    Map<String, Object> api(String p, String id, Map<String, Object> q, String host) {
        Dev d = dev(id);
        LocalDate today = LocalDate.now();
        switch (p) {
            case "/personal/statistics":
                return ok(obj("goldAmount", d.gold, "walletAmount", d.cash));
            case "/personal/getDeviceGoldPage":
                return ok(page(d.goldLog, q));
            case "/personal/getDeviceWalletPage":
                return ok(page(d.walletLog, q));
            case "/personal/withdraw":
                devs.remove(id);
                return ok(null);
            case "/welfare/countSign": {
                List<Object> sign = new ArrayList<>(), use = new ArrayList<>();
                LocalDate mon = today.with(DayOfWeek.MONDAY);
                for (int i = 0; i < 7; i++)
                    sign.add(obj("signinTime", mon.plusDays(i) + " 00:00:00", "isSign", d.signs.contains(mon.plusDays(i))));
                for (int i = 0; i < USE_MIN.length; i++)
                    use.add(obj("typeId", i + 1, "typeName", USE_MIN[i] + "分钟", "isReceive", d.claimed.contains(today + ":" + (i + 1)),
                            "isReach", d.useMs.getOrDefault(today, 0L) >= USE_MIN[i] * 60000L));
                return ok(obj("signcount", sign, "usecount", use));
            }
            case "/welfare/sign": {
                long t = num(q, "type", 0);
                long g;
                String remark;
                if (t == 4) {
                    int n = (int) num(q, "deviceGoldTypeId", -1);
                    if (n < 1 || n > USE_MIN.length) return no(400, "奖励不存在");
                    if (d.claimed.contains(today + ":" + n)) return no(500, "该奖励已领取");
                    if (d.useMs.getOrDefault(today, 0L) < USE_MIN[n - 1] * 60000L) return no(500, "使用时长未达到");
                    d.claimed.add(today + ":" + n);
                    g = USE_GOLD[n - 1];
                    remark = "使用时长奖励" + USE_MIN[n - 1] + "分钟";
                } else if (t == 5) {
                    g = 10;
                    remark = "观看时长奖励";
                } else if (t >= 1 && t <= 3) {
                    LocalDate day;
                    try {
                        day = str(q, "signDate").isEmpty() ? today : LocalDate.parse(str(q, "signDate"));
                    } catch (Exception e) {
                        return no(400, "签到日期有误");
                    }
                    if (day.isAfter(today)) return no(500, "不能签到未来的哦~");
                    if (d.signs.contains(day)) return no(500, "该日已签到");
                    if (t == 2 && !day.isBefore(today)) return no(500, "今天无需补签");
                    if (t != 2 && day.isBefore(today)) return no(500, "过去的日期请补签");
                    d.signs.add(day);
                    g = t == 1 ? 100 : t == 2 ? 50 : 300;
                    remark = t == 1 ? "每日签到" : t == 2 ? "补签" : "签到大礼包";
                } else return no(400, "签到类型有误");
                d.gold += g;
                d.goldLog.add(0, obj("goldRemark", remark, "addtime", now(), "amount", g));
                return ok(g);
            }
            case "/welfare/invitation": {
                String c = str(q, "inviteCode");
                if (c.isEmpty()) return no(400, "邀请码不能为空");
                String from = null;
                for (String k : devs.keySet()) if (code(k).equals(c)) from = k;
                if (from == null) return no(500, "邀请码不存在");
                if (from.equals(id)) return no(500, "不能填写自己的邀请码");
                if (d.invitedBy != null) return no(500, "您已填写过邀请码");
                Dev f = devs.get(from);
                d.invitedBy = from;
                f.inviteNum++;
                f.inviteAmount = f.inviteAmount.add(INVITE_CASH);
                credit(f, "邀请好友奖励", INVITE_CASH);
                credit(d, "填写邀请码奖励", INVITE_CASH);
                return ok("邀请码填写成功", null);
            }
            case "/welfare/countInvitate":
                return ok(obj("inviteNum", d.inviteNum, "inviteAmount", d.inviteAmount));
            case "/withdraw/getCashoutTypeList": {
                List<Object> l = new ArrayList<>();
                for (int i = 0; i < CASHOUT.length; i++) l.add(obj("id", i + 1, "amount", new BigDecimal(CASHOUT[i])));
                return ok(l);
            }
            case "/withdraw/getSignContract":
                return ok(obj("title", "提现签约协议", "url", "http://" + host + "/withdraw/contract"));
            case "/withdraw/getLastCashoutLogInfo": {
                Map<String, Object> o = d.orders.isEmpty() ? new HashMap<>() : d.orders.get(0);
                return ok(obj("realName", o.get("realName"), "idCard", o.get("idCard"), "cardNo", o.get("cardNo")));
            }
            case "/withdraw/createAlipayOrder": {
                BigDecimal pay;
                try {
                    pay = new BigDecimal(str(q, "pay")).setScale(2, java.math.RoundingMode.HALF_UP);
                } catch (Exception e) {
                    return no(400, "提现金额有误");
                }
                if (pay.signum() <= 0) return no(400, "提现金额有误");
                if (pay.compareTo(d.cash) > 0) return no(500, "余额不足");
                d.cash = d.cash.subtract(pay);
                String n = "TX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++seq);
                LocalDateTime at = LocalDateTime.now();
                d.orders.add(0, obj("number", n, "pay", pay.toPlainString(), "realName", str(q, "realName"), "idCard", str(q, "idCard"),
                        "cardNo", str(q, "cardNo"), "bankName", "支付宝", "addtime", at.format(TIME),
                        "expectAccountTime", at.plusSeconds(Long.getLong("api.cashoutSeconds", 86400)).format(TIME)));
                d.walletLog.add(0, obj("walletRemark", "提现", "walletTime", at.format(TIME), "amount", pay.negate(), "number", n));
                return ok("提现申请成功", obj("orderId", n));
            }
            case "/member/getMemberTypeList": {
                List<Object> l = new ArrayList<>();
                for (String[] t : MEMBER) l.add(obj("id", Integer.parseInt(t[0]), "name", t[1], "price", new BigDecimal(t[2])));
                return ok(l);
            }
            case "/pay/aliAppPay": {
                for (String[] t : MEMBER)
                    if (t[0].equals(str(q, "memberTypeId"))) {
                        String n = "VIP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++seq);
                        d.payOrders.add(obj("outTradeNo", n, "memberTypeId", t[0], "amount", t[2], "status", "unpaid", "addtime", now()));
                        String biz = json(obj("out_trade_no", n, "total_amount", t[2], "subject", t[1], "product_code", "QUICK_MSECURITY_PAY"));
                        // The order string has an empty app_id and no sign field. An order string
                        // signed for Alipay carries both, so the Alipay SDK cannot take this one
                        // as a payment request. Nothing in this server ever changes the recorded
                        // order's "unpaid" status.
                        return ok("app_id=&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                                + enc(now()) + "&version=1.0");
                    }
                return no(400, "会员类型不存在");
            }
            case "/tool/getBusAppVersion":
                return ok(obj("versionTag", Integer.getInteger("api.version", 2), "downloadLink", System.getProperty("api.downloadLink"),
                        "versionNote", System.getProperty("api.versionNote")));
            case "/playlet/getPlayletPage":
                return ok(page(new ArrayList<>(dramas.values()), q));
            case "/playlet/addPlaylet":
                if (q.get("oldId") == null) return no(400, "缺少oldId");
                dramas.put(String.valueOf(q.get("oldId")), q);
                return ok(null);
            case "/log/useTime":
                d.useMs.merge(today, num(q, "useTime", 0), Long::sum);
                return ok(null);
            case "/log/adEvent":
                d.adEvents.add(obj("codeId", q.get("codeId"), "event", q.get("event"), "adType", q.get("adType"), "time", now()));
                return ok(null);
        }
        if (p.startsWith("/withdraw/getCashoutLogInfo/")) {
            String n = p.substring(p.lastIndexOf('/') + 1);
            for (Map<String, Object> o : d.orders)
                if (o.get("number").equals(n)) {
                    boolean done = !LocalDateTime.parse((String) o.get("expectAccountTime"), TIME).isAfter(LocalDateTime.now());
                    return ok(obj("cashoutStatus", done ? 2 : 1, "pay", o.get("pay"), "addtime", o.get("addtime"),
                            "expectAccountTime", o.get("expectAccountTime"), "accountTime", done ? o.get("expectAccountTime") : null,
                            "bankName", o.get("bankName"), "cardNo", o.get("cardNo")));
                }
            Map<String, Object> r = no(404, "订单不存在");
            r.put("data", obj("cashoutStatus", null, "pay", null, "addtime", null, "expectAccountTime", null, "accountTime", null,
                    "bankName", null, "cardNo", null));
            return r;
        }
        return no(404, "接口不存在");
    }

    static void credit(Dev d, String remark, BigDecimal amount) {
        d.cash = d.cash.add(amount);
        d.walletLog.add(0, obj("walletRemark", remark, "walletTime", now(), "amount", amount));
    }

    static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> q) {
        int size = (int) Math.max(1, num(q, "pageSize", 10)), from = (int) (Math.max(1, num(q, "pageNum", 1)) - 1) * size;
        return obj("rows", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static Map<String, Object> ok(Object data) { return ok("操作成功", data); }

    static Map<String, Object> ok(String msg, Object data) { return obj("code", 200, "msg", msg, "data", data); }

    static Map<String, Object> no(int code, String msg) { return obj("code", code, "msg", msg, "data", null); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String str(Map<String, Object> q, String k) { return q.get(k) == null ? "" : String.valueOf(q.get(k)).trim(); }

    static long num(Map<String, Object> q, String k, long def) {
        try { return new BigDecimal(str(q, k)).longValue(); } catch (Exception e) { return def; }
    }

    static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte c : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", c));
        return s.toString();
    }

    /** A JSON object body, else form fields; the query string adds to either. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> params(String body, String query) throws Exception {
        Map<String, Object> q = new LinkedHashMap<>();
        body = body.trim();
        if (body.startsWith("{")) q.putAll(JSON.parseObject(body));
        else form(q, body);
        form(q, query);
        return q;
    }

    static void form(Map<String, Object> q, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
    }
}
