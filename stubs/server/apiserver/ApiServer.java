// Stand-in for the app's API server (not the real one): a small in-memory HTTP server on 127.0.0.1
// for tests and local runs. It decrypts the app's DES form bodies, keeps devices, accounts, ping
// sessions and orders in memory, and answers with JSON computed from each request. Server lines
// come from /apiserver/servers.json and goods from /apiserver/goods.json on the class path. Orders
// only become paid through markPaid(); nothing here takes real payments or gives VIP time by itself.
package apiserver;

import com.github.ss.game.Constants;
import com.github.ss.game.utils.DESCrypt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final int PING_SECONDS = 30;
    private static final String API = "/api/";
    private static final Set<String> ENDPOINTS = Set.of("user/getInfo", "user/getuserinfo", "user/login",
            "user/unlock", "user/emailHandle", "user/getlist", "user/getserver", "user/ping",
            "user/getpaylist", "user/paylog", "payment/alipay_sign");

    public volatile String latestVersion = "1.0";
    /** The oldest app version that may connect; older ones are told to download the update. Null: any. */
    public volatile String minVersion = null;
    public volatile String notice = "欢迎使用游戏加速器！当前连接的是本地测试服务器。";
    public volatile boolean h5Pay = false;
    /** The pay types offered: 1 Alipay, 2 WeChat. */
    public volatile List<Integer> payTypes = List.of(1, 2);
    /** A server set up wrong: the links it hands out name no port. */
    public volatile boolean linksWithoutPort = false;

    static final class SrvGroup { String name; int type; String icon = ""; List<Srv> server = List.of(); }
    static final class Srv { int id; String location; String icon = ""; String method; String password; boolean encrypted; transient SrvGroup group; }
    static final class GoodsGroup { String name; int type; String icon = ""; List<Goods> info = List.of(); }
    static final class Goods { int id; String menu; String charge; String price; int days; }
    static final class Account { final String name; String email = ""; long vipUntil; Account(String n) { name = n; } }
    record Session(String imei, String account, int serverId) { }
    static final class Order { String no, account; Goods goods; int payType; long created, paidAt; }

    private final int requestedPort;
    private final List<SrvGroup> groups = load("/apiserver/servers.json", new TypeToken<List<SrvGroup>>() { });
    private final List<GoodsGroup> goodsGroups = load("/apiserver/goods.json", new TypeToken<List<GoodsGroup>>() { });
    private final Map<Integer, Srv> servers = new LinkedHashMap<>();
    private final Map<Integer, Goods> goods = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int boundPort, nextUser = 100001, nextSession = 1, nextOrder = 1;
    private String lastOrder;
    private HttpServer http;
    private ExecutorService pool;

    public ApiServer(int port) {
        requestedPort = boundPort = port;
        for (SrvGroup g : groups) {
            for (Srv s : g.server) {
                if (s.id <= 0 || s.method == null || s.password == null || servers.put(s.id, s) != null) {
                    throw new IllegalStateException("bad server entry " + s.id + " in servers.json");
                }
                s.group = g;
            }
        }
        for (GoodsGroup g : goodsGroups) {
            for (Goods item : g.info) {
                if (item.days <= 0 || item.menu == null || goods.put(item.id, item) != null) {
                    throw new IllegalStateException("bad goods entry " + item.id + " in goods.json");
                }
            }
        }
    }

    private static <T> T load(String resource, TypeToken<T> type) {
        try (InputStream in = ApiServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("missing class path resource " + resource);
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized ApiServer start() {
        if (http != null) return this;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        boundPort = http.getAddress().getPort();
        return this;
    }

    public synchronized int port() { return boundPort; }

    public String baseUrl() { return "http://127.0.0.1:" + port() + API; }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public synchronized String accountOf(String imei) { return devices.get(imei); }

    public synchronized String lastOrderNo() { return lastOrder; }

    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderNo);
        if (o.paidAt != 0) return;
        long now = System.currentTimeMillis();
        Account a = accounts.get(o.account);
        a.vipUntil = Math.max(a.vipUntil, now) + o.goods.days * DAY;
        o.paidAt = now;
    }

    public synchronized void endSessions(String imei) {
        sessions.values().removeIf(s -> s.imei.equals(imei));
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String origin = origin(ex);
            if (path.equals(API + "update/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.equals(API + "pay/h5")) {
                Order o = order(query(ex).get("order"));
                html(ex, o == null ? 404 : 200, o == null ? page("订单不存在", "<p>没有这个订单。</p>") : payPage(o));
            } else if (path.startsWith(API + "utils/")) {
                Map<String, String> p = query(ex);
                if (ex.getRequestMethod().equals("POST")) p.putAll(form(readBody(ex)));
                String html = webPage(path.substring(API.length() + 6), p, origin);
                html(ex, html == null ? 404 : 200, html == null ? page("页面不存在", "") : html);
            } else if (path.startsWith(API) && ENDPOINTS.contains(path.substring(API.length()))) {
                if (!ex.getRequestMethod().equals("POST")) {
                    json(ex, 405, err("只支持 POST 请求"));
                } else {
                    Map<String, String> f = decryptForm(readBody(ex));
                    json(ex, 200, f == null ? err("请求无法解密") : api(path.substring(API.length()), f, origin));
                }
            } else {
                json(ex, 404, err("未知接口：" + path));
            }
        } catch (Exception e) {
            try {
                json(ex, 500, err("服务器内部错误"));
            } catch (Exception ignored) {
                // the client has gone away; nothing left to tell it
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String endpoint, Map<String, String> f, String origin) {
        String imei = f.getOrDefault("imei", "").trim();
        if (imei.isEmpty()) return err("缺少设备号 imei");
        return switch (endpoint) {
            case "user/getInfo" -> getInfo(imei, f.getOrDefault("v", ""), origin);
            case "user/getuserinfo" -> getUserInfo(imei);
            case "user/login" -> login(imei, f.getOrDefault("new", "").trim());
            case "user/unlock" -> unlock(imei);
            case "user/emailHandle" -> email(imei, f.getOrDefault("email", "").trim());
            case "user/getlist" -> serverList();
            case "user/getserver" -> getServer(imei, f.getOrDefault("id", "0").trim(), f.getOrDefault("v", ""));
            case "user/ping" -> ping(imei, f.getOrDefault("id", "").trim());
            case "user/getpaylist" -> payList(imei);
            case "user/paylog" -> payLog(imei);
            default -> sign(imei, f.getOrDefault("goods_id", "").trim(), f.getOrDefault("typeid", "").trim(), origin);
        };
    }

    private synchronized Map<String, Object> getInfo(String imei, String v, String origin) {
        Account a = accounts.get(devices.computeIfAbsent(imei, k -> register()));
        String latest = latestVersion;
        boolean update = older(v, latest) || older(v, minVersion);
        Map<String, Object> r = obj("ret", update ? 1 : 0, "msg", "剩余时间：" + timeLeft(a), "user", a.name, "email", a.email);
        if (update) {
            r.put("url", origin + API + "update/app.apk");
            r.put("dlMsg", "发现新版本 " + latest + "（当前 " + (v.isEmpty() ? "未知" : v) + "），请升级后使用。");
        }
        String n = notice;
        if (n != null && !n.isBlank()) r.put("ggMsg", n);
        return r;
    }

    private String register() {
        String name = "u" + nextUser++;
        accounts.put(name, new Account(name));
        return name;
    }

    private synchronized Map<String, Object> getUserInfo(String imei) {
        Account a = account(imei);
        if (a == null) return obj("ret", 0, "msg", "设备未绑定账号，请重新打开应用");
        return obj("ret", 2, "user", a.name, "email", a.email, "msg", "",
                "time", a.vipUntil == 0 ? "未开通" : fmt("yyyy-MM-dd HH:mm", a.vipUntil),
                "data", "剩余时间：" + timeLeft(a), "vip_level", isVip(a) ? "VIP1" : "免费用户");
    }

    private synchronized Map<String, Object> login(String imei, String target) {
        Account a = accounts.get(target);
        if (a == null && target.contains("@")) {
            a = accounts.values().stream().filter(x -> x.email.equalsIgnoreCase(target)).findFirst().orElse(null);
        }
        if (a == null) return obj("ret", 0, "msg", "账号不存在：" + target);
        if (a.name.equals(devices.get(imei))) return obj("ret", 1, "msg", "已是当前账号 " + a.name);
        endSessions(imei);
        devices.put(imei, a.name);
        return obj("ret", 1, "msg", "已切换到账号 " + a.name);
    }

    private synchronized Map<String, Object> unlock(String imei) {
        String name = devices.remove(imei);
        if (name == null) return obj("ret", 0, "msg", "设备未绑定账号");
        endSessions(imei);
        return obj("ret", 1, "msg", "已解除设备与账号 " + name + " 的绑定");
    }

    private synchronized Map<String, Object> email(String imei, String email) {
        Account a = account(imei);
        if (a == null) return obj("ret", 0, "msg", "设备未绑定账号");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return obj("ret", 0, "msg", "邮箱格式不正确");
        a.email = email;
        return obj("ret", 1, "msg", "邮箱已绑定：" + email);
    }

    private Map<String, Object> serverList() {
        List<Object> out = new ArrayList<>();
        for (SrvGroup g : groups) {
            List<Object> list = new ArrayList<>();
            for (Srv s : g.server) {
                list.add(obj("id", s.id, "location", s.location, "name", g.name, "type", g.type, "icon", s.icon, "check", false));
            }
            out.add(obj("name", g.name, "type", g.type, "icon", g.icon, "server", list));
        }
        return obj("ret", 1, "msg", "", "group", out);
    }

    private static boolean older(String v, String than) { return than != null && compareVersions(v, than) < 0; }

    private synchronized Map<String, Object> getServer(String imei, String idText, String v) {
        Account a = account(imei);
        Integer id = parseInt(idText);
        Srv s = id == null ? null : id != 0 ? servers.get(id)
                : servers.values().stream().filter(x -> !isVipGroup(x)).findFirst().orElse(null);
        boolean old = a != null && older(v, minVersion);
        String fail = a == null ? "设备未绑定账号，请重新打开应用" : old ? "当前版本过低，请下载新版本后连接" : id == null ? "线路编号无效"
                : s == null ? "线路不存在，请选择其他线路" : !mayUse(a, s) ? "VIP线路需要开通VIP会员，请先购买" : null;
        Map<String, Object> r = obj("ret", 0, "msg", fail == null ? "" : fail, "action", old ? 2 : a != null && id != null ? 1 : 0,
                "link", "", "location", "", "user", a == null ? "" : a.name, "email", a == null ? "" : a.email, "ping", 0, "service_id", 0);
        if (fail != null) return r;
        r.put("action", 0);
        sessions.values().removeIf(x -> x.imei.equals(imei));
        int sid = nextSession++;
        sessions.put(sid, new Session(imei, a.name, s.id));
        String link = ssLink(s);
        r.put("ret", s.encrypted ? 2 : 1);
        r.put("link", s.encrypted ? DESCrypt.INSTANCE.encrypt(link, Constants.Companion.getLINK_PWD()) : link);
        r.put("location", s.location);
        r.put("ping", PING_SECONDS);
        r.put("service_id", sid);
        return r;
    }

    private synchronized Map<String, Object> ping(String imei, String idText) {
        Integer id = parseInt(idText);
        Session s = id == null ? null : sessions.get(id);
        String fail = s == null || !s.imei.equals(imei) ? "会话不存在或已结束"
                : !s.account.equals(devices.get(imei)) ? "设备已解绑或已切换账号"
                : !mayUse(accounts.get(s.account), servers.get(s.serverId)) ? "VIP时间已用完，连接已断开" : null;
        if (fail != null) {
            if (s != null && s.imei.equals(imei)) sessions.remove(id);
            return obj("ret", 0, "msg", fail, "ping", 0);
        }
        return obj("ret", 1, "msg", "", "ping", PING_SECONDS);
    }

    private synchronized Map<String, Object> payList(String imei) {
        Account a = account(imei);
        List<Object> types = new ArrayList<>();
        for (int t : payTypes) types.add(obj("typeid", t, "typename", t == 1 ? "支付宝" : "微信支付"));
        if (a == null) return obj("ret", 0, "msg", "设备未绑定账号", "user", "", "email", "", "paylist", List.of(), "paytype", types);
        List<Object> out = new ArrayList<>();
        for (GoodsGroup g : goodsGroups) {
            List<Object> items = new ArrayList<>();
            for (Goods item : g.info) {
                items.add(obj("id", item.id, "menu", item.menu, "charge", item.charge, "name", "", "type", 0, "check", false, "icon", ""));
            }
            out.add(obj("name", g.name, "type", g.type, "icon", g.icon, "info", items));
        }
        return obj("ret", 1, "msg", "", "user", a.name, "email", a.email, "paylist", out, "paytype", types);
    }

    private synchronized Map<String, Object> payLog(String imei) {
        Account a = account(imei);
        if (a == null) return obj("ret", 0, "msg", "设备未绑定账号", "log", List.of());
        List<Object> log = new ArrayList<>();
        orders.values().stream().filter(o -> o.paidAt != 0 && o.account.equals(a.name))
                .sorted((x, y) -> Long.compare(y.paidAt, x.paidAt))
                .forEach(o -> log.add(obj("time", fmt("yyyy-MM-dd HH:mm", o.paidAt), "goods_name", o.goods.menu)));
        return obj("ret", 1, "msg", "", "log", log);
    }

    private synchronized Map<String, Object> sign(String imei, String goodsText, String typeText, String origin) {
        Account a = account(imei);
        if (a == null) return err("设备未绑定账号");
        Integer gid = parseInt(goodsText), type = parseInt(typeText);
        Goods item = gid == null ? null : goods.get(gid);
        if (item == null) return err("商品不存在");
        if (type == null || !payTypes.contains(type)) return err("不支持的支付方式");
        long now = System.currentTimeMillis();
        Order o = new Order();
        o.no = String.format("GA%s%05d", fmt("yyyyMMddHHmmss", now), nextOrder++);
        o.account = a.name; o.goods = item; o.payType = type; o.created = now;
        orders.put(o.no, o);
        lastOrder = o.no;
        String h5 = origin + API + "pay/h5?order=" + o.no;
        if (h5Pay) return obj("status", 1, "type", 2, "result", h5, "msg", "");
        return obj("status", 1, "type", 1, "result", type == 1 ? alipayOrder(o) : wechatOrder(o), "msg", "");
    }

    private static String alipayOrder(Order o) {
        String biz = GSON.toJson(obj("out_trade_no", o.no, "total_amount", o.goods.price == null ? "0.00" : o.goods.price,
                "subject", o.goods.menu, "product_code", "QUICK_MSECURITY_PAY"));
        String unsigned = "app_id=stub-alipay-app&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + fmt("yyyy-MM-dd HH:mm:ss", o.created) + "&version=1.0";
        // Here sign is only the Base64 of a SHA-256 digest of the unsigned string, though
        // sign_type says RSA2; Alipay expects an RSA signature made over that string with the
        // merchant's private key, so it would not accept this order string.
        return unsigned + "&sign=" + Base64.getEncoder().encodeToString(digest("SHA-256", unsigned));
    }

    private static Map<String, Object> wechatOrder(Order o) {
        Map<String, Object> r = obj("appid", "wxstubappid0000", "noncestr", hex("SHA-256", o.no + ":nonce").substring(0, 32),
                "package", "Sign=WXPay", "partnerid", "stub-partner", "prepayid", "wx" + o.no, "timestamp", (int) (o.created / 1000));
        StringBuilder sb = new StringBuilder();
        r.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        // The entries were put in name order (appid through timestamp), so this MD5 over
        // "k=v&...key=", upper-cased, follows WeChat Pay's app signing scheme, but the key and ids
        // are fixed made-up values that WeChat would not accept.
        r.put("sign", hex("MD5", sb + "key=stub-key").toUpperCase());
        return r;
    }

    private Account account(String imei) {
        String name = devices.get(imei);
        return name == null ? null : accounts.get(name);
    }

    private static boolean isVip(Account a) { return a.vipUntil > System.currentTimeMillis(); }

    private static boolean isVipGroup(Srv s) { return s.group.name.toLowerCase().contains("vip"); }

    private static boolean mayUse(Account a, Srv s) {
        return a != null && s != null && (!isVipGroup(s) || isVip(a));
    }

    private static String timeLeft(Account a) {
        long ms = a.vipUntil - System.currentTimeMillis();
        long hours = ms <= 0 ? 0 : (ms + HOUR - 1) / HOUR;
        return hours / 24 + "天" + hours % 24 + "小时";
    }

    private String ssLink(Srv s) {
        String user = Base64.getUrlEncoder().withoutPadding()
                .encodeToString((s.method + ":" + s.password).getBytes(StandardCharsets.UTF_8));
        return "ss://" + user + "@127.0.0.1" + (linksWithoutPort ? "" : ":" + (8388 + s.id)) + "#"
                + URLEncoder.encode(s.location, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(leadingNumber(i < x.length ? x[i] : ""), leadingNumber(i < y.length ? y[i] : ""));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && end < 15 && Character.isDigit(s.charAt(end))) end++;
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    private synchronized Order order(String no) { return no == null ? null : orders.get(no); }

    private String payPage(Order o) {
        String state = o.paidAt != 0 ? "已支付（" + fmt("yyyy-MM-dd HH:mm", o.paidAt) + "）" : "未支付";
        return page("订单支付", "<p>订单号：" + esc(o.no) + "</p><p>商品：" + esc(o.goods.menu) + "</p><p>金额："
                + esc(o.goods.charge) + "</p><p>账号：" + esc(o.account) + "</p><p>支付方式：" + (o.payType == 1 ? "支付宝" : "微信支付")
                + "</p><p>状态：" + state + "</p><p>这是测试服务器的支付页面，不会发起真实支付。</p>");
    }

    private String webPage(String name, Map<String, String> p, String origin) {
        String imei = p.getOrDefault("imei", ""), acct = imei.isEmpty() ? null : accountOf(imei);
        String apkUrl = origin + API + "update/app.apk";
        if (name.equals("share")) {
            String text = "推荐一款游戏加速器" + (acct == null ? "" : "，邀请账号 " + acct) + "，下载地址：" + apkUrl;
            return page("分享", "<p>" + esc(text) + "</p>" + buttons(text, "下载安装包", apkUrl));
        }
        StringBuilder sb = new StringBuilder(), text = new StringBuilder();
        if (name.equals("recommend")) {
            goodsGroups.stream().filter(g -> g.name.contains("推荐")).flatMap(g -> g.info.stream()).forEach(item -> {
                sb.append("<li>").append(esc(item.menu)).append(' ').append(esc(item.charge)).append("</li>");
                text.append(text.length() == 0 ? "游戏加速器推荐套餐：" : "、").append(item.menu).append(' ').append(item.charge);
            });
            text.append("，下载地址：").append(apkUrl);
            return page("推荐", "<ul>" + sb + "</ul>" + buttons(text.toString(), "查看分享页", origin + API + "utils/share"));
        }
        if (!name.equals("msg")) return null;
        for (String k : List.of("imei", "id", "user", "v", "cid")) {
            String v = p.getOrDefault(k, "");
            sb.append("<tr><td>").append(k).append("</td><td>").append(esc(v)).append("</td></tr>");
            text.append(text.length() == 0 ? "联系客服" : "").append(' ').append(k).append('=').append(v);
        }
        sb.append("<tr><td>账号</td><td>").append(esc(acct == null ? "未绑定" : acct)).append("</td></tr>");
        return page("联系我们", "<p>联系客服时请提供以下设备信息：</p><table>" + sb + "</table>"
                + buttons(text.toString(), "查看推荐", origin + API + "utils/recommend"));
    }

    private static String buttons(String text, String jumpLabel, String url) {
        return button("copyTest", "复制", text) + button("shareLink", "分享", text) + button("toJump", jumpLabel, url);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String button(String fn, String label, String arg) {
        String js = arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
        return "<p><button onclick=\"android." + fn + "('" + esc(js) + "')\">" + esc(label) + "</button></p>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private byte[] apk() throws IOException {
        String version = String.valueOf(latestVersion);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: ApiServer stand-in\nVersion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            byte[] filler = new byte[4096];
            new Random(version.hashCode()).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
        }
        return bytes.toByteArray();
    }

    private String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + port());
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? new HashMap<>() : form(q);
    }

    private static Map<String, String> decryptForm(String body) {
        try {
            return form(DESCrypt.INSTANCE.decrypt(body.trim(), Constants.Companion.getLINK_PWD()));
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> err(String msg) { return obj("ret", 0, "status", 0, "type", 0, "result", "", "action", 0, "msg", msg); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String fmt(String pattern, long time) { return new SimpleDateFormat(pattern).format(new Date(time)); }

    private static byte[] digest(String alg, String text) {
        try {
            return MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String alg, String text) { return HexFormat.of().formatHex(digest(alg, text)); }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
