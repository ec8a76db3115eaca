// Stand-in for the red packet payment service https://rpv2.easemob.com (a payment service, not rebuilt): NanoHTTPD
// over TLS on port 443 at the address rpv2.easemob.com resolves to (see stubs/hosts), with the key that keytool made at
// build time (-Drp.tls.dir, see pom.xml; it names the mall hosts too: a request for one of them goes to MallServer). It
// answers the endpoints the red packet module calls, in the shapes its
// request parsers read ({code, message, data}, code "0000" = success), from its own state: the wallet users of the seed
// section "redPacket" (balance, bank card, pay password as SHA-256, identity state), tokens, and recharge orders.
// Money from outside (a recharge order) stays unpaid unless a test's own call to payOrders sets it paid; a test may
// have one path give another answer (answering).
package com.altafen.materialmall.rpserver;

import com.altafen.materialmall.server.MallData;
import com.altafen.materialmall.server.MallServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;

public final class RpServer extends NanoHTTPD {

    public static final String HOST = "rpv2.easemob.com";
    /** JVM-wide mark "an RpServer is up" (Robolectric may load this class more than once). */
    private static final String RUNNING_PROPERTY = "materialmall.rpserver.running";

    private static RpServer instance;

    // ---------------------------------------------------------------- state (seed section "redPacket")

    static class Card {
        String cardId, cardNo, bankNo, bankName, telephone, province, city, branchName, branchCode;
    }

    static class User {
        String id;
        BigDecimal balance = BigDecimal.ZERO;
        /** Plain in the seed; SHA-256 hex once loaded (the app sends the SHA-256). */
        String payPassword;
        int certificationStatus;
        String certificationMessage = "";
        Card card;
        /** The holder as the bank knows them, every card bound (card is the first), the ID photos (RpCards). */
        String realName, idCard;
        List<Card> cards = new ArrayList<>();
        byte[][] idPhotos;
    }

    static class Order {
        String user;
        BigDecimal amount;
        boolean paid;
    }

    static class Seed {
        JsonObject settings;
        Map<String, String> quota;
        List<User> users = new ArrayList<>();
        Map<String, List<Map<String, String>>> banks;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Seed seed = new MallData().section("redPacket", Seed.class);
    final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, Object>> routes = new ConcurrentHashMap<>();

    private RpServer(String address) {
        super(address, 443);
        for (User u : seed.users) {
            u.payPassword = u.payPassword == null ? null : sha256(u.payPassword);
            users.put(u.id, u);
        }
        routes.put("/token/easemob", r -> token(r, "ImToken"));
        routes.put("/token/ronglian", r -> token(r, "ImToken"));
        routes.put("/token/sign", r -> token(r, "Sign"));
        routes.put("/log", r -> ok(null));
        routes.put("/api/hongbao/settings", r -> ok(seed.settings));
        routes.put("/api/hongbao/payment/money", this::money);
        routes.put("/api/hongbao/payment/card", this::card);
        routes.put("/api/hongbao/payment/card/complete", this::completeCard);
        routes.put("/api/hongbao/payment/withdraw", this::withdraw);
        routes.put("/api/hongbao/wallet", this::wallet);
        routes.put("/api/hongbao/payment/alipay/order", r -> order(r, false));
        routes.put("/api/hongbao/payment/wechat/order", r -> order(r, true));
        routes.put("/api/hongbao/bank/provinces", r -> seed.banks.get("provinces"));
        routes.put("/api/hongbao/bank/cities", this::cities);
        routes.put("/api/hongbao/bank/branches", this::branches);
        RpCards.register(this, routes);
        new RpPay(seed, users, orders).register(routes);
        new RpPackets().register(routes);
    }

    /** Starts the stand-in once per JVM (tests and the start call it through TestSupport.servers()). */
    public static synchronized RpServer launch() {
        if (instance != null || System.getProperty(RUNNING_PROPERTY) != null) {
            return instance;
        }
        try {
            RpServer server = new RpServer(InetAddress.getByName(HOST).getHostAddress());
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("rp.tls.dir") + "/server.jks")) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            server.makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, kmf), null);
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.setProperty(RUNNING_PROPERTY, "true");
            instance = server;
            return server;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("RpServer cannot listen on " + HOST + ":443 (hosts file, -Drp.tls.dir, root?)", e);
        }
    }

    /**
     * For a test only: the payment service got the money of a user's recharge orders from outside (the Alipay or
     * WeChat side paid), so the user's balance grows by their amounts.
     */
    public synchronized void payOrders(String userId) {
        for (Order o : orders.values()) {
            if (!o.paid && o.user.equals(userId)) {
                o.paid = true;
                users.get(userId).balance = users.get(userId).balance.add(o.amount);
            }
        }
    }

    /** For a test only: a path of the stand-in answers with answer (JSON, or a NanoHTTPD Response as it is) until closed. */
    public AutoCloseable answering(String path, Object answer) {
        Function<Request, Object> own = routes.put(path, r -> answer);
        return () -> routes.put(path, own);
    }

    // ---------------------------------------------------------------- dispatch

    /** One request: its form or query fields and the user its token stands for (null without a valid token). */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        User user;

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        if (!session.getHeaders().getOrDefault("host", HOST).replaceFirst(":443$", "").equalsIgnoreCase(HOST)) {
            return MallServer.start().serve(session);
        }
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            if (path.startsWith("/web/")) {
                return page(path.substring("/web/".length()));
            }
            Request r = new Request();
            session.getParameters().forEach((k, v) -> r.params.put(k, v.isEmpty() ? "" : v.get(0)));
            String token = session.getHeaders().get("x-auth-token");
            r.user = token == null ? null : users.get(tokens.getOrDefault(token, ""));
            Function<Request, Object> route = routes.get(path);
            Object answer;
            if (route == null) {
                answer = error("404", "no such path: " + path);
            } else if (path.startsWith("/api/") && r.user == null) {
                answer = error("2001", "登录已过期，请重新进入");
            } else {
                synchronized (this) {
                    answer = route.apply(r);
                }
            }
            return answer instanceof Response ? (Response) answer
                    : newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8", GSON.toJson(answer));
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
        }
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    private static Map<String, Object> envelope(String code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return env;
    }

    static Map<String, Object> ok(Object data) {
        return envelope("0000", "成功", data);
    }

    static Map<String, Object> error(String code, String message) {
        return envelope(code, message, null);
    }

    // ---------------------------------------------------------------- token

    /** Any host user may get a token; the stand-in checks only that the host sent its credential (proof). */
    private Object token(Request r, String proof) {
        String userId = r.param("AppUserId");
        if (userId.isEmpty() || r.param(proof).isEmpty()) {
            return error("1001", "参数不完整");
        }
        users.computeIfAbsent(userId, id -> {
            User u = new User();
            u.id = id;
            return u;
        });
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("expiresIn", 7200);
        return ok(data);
    }

    // ---------------------------------------------------------------- wallet home, card, withdraw

    private Object money(Request r) {
        User u = r.user;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsPwd", u.payPassword == null ? 0 : 1);
        data.put("Balance", u.balance.setScale(2).toPlainString());
        data.put("IsBindCard", u.card == null ? 0 : 1);
        data.put("CertificationStatus", u.certificationStatus);
        data.put("CertificationMessage", u.certificationMessage);
        return ok(data);
    }

    private Object card(Request r) {
        Card c = r.user.card;
        Map<String, Object> data = new LinkedHashMap<>();
        if (c != null) {
            data.put("CardId", c.cardId);
            data.put("PayPwd", r.user.payPassword == null ? "0" : "1");
            data.put("CardNo", c.cardNo);
            data.put("BankNo", c.bankNo);
            data.put("BankName", c.bankName);
            data.put("Province", c.province);
            data.put("City", c.city);
            data.put("BankBranchName", c.branchName);
            data.put("BankBranchCode", c.branchCode);
        }
        return ok(data);
    }

    private Object completeCard(Request r) {
        Card c = r.user.card;
        if (c == null || !c.cardId.equals(r.param("CardId")) || r.param("BankBranchCode").isEmpty()) {
            return error("3022", "银行卡信息有误");
        }
        c.province = r.param("Province");
        c.city = r.param("City");
        c.branchName = r.param("BankBranchName");
        c.branchCode = r.param("BankBranchCode");
        return ok(null);
    }

    private Object withdraw(Request r) {
        User u = r.user;
        BigDecimal amount = amount(r);
        if (u.card == null || !u.card.cardId.equals(r.param("CardId"))) {
            return error("3022", "银行卡信息有误");
        }
        if (u.card.branchCode == null) {
            return error("3021", "请先补全开户支行");
        }
        if (u.payPassword == null || !u.payPassword.equals(r.param("PayPwd"))) {
            return error("3003", "支付密码错误");
        }
        if (amount == null || amount.compareTo(u.balance) > 0) {
            return error("3020", amount == null ? "金额有误" : "零钱余额不足");
        }
        u.balance = u.balance.subtract(amount);
        return ok(null);
    }

    static BigDecimal amount(Request r) {
        try {
            BigDecimal a = new BigDecimal(r.param("Amount"));
            return a.signum() > 0 && a.stripTrailingZeros().scale() <= 2 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- wallet (pay ways and quotas), recharge orders

    private Map<String, String> quota(String total) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("Total", total);
        q.put("Remain", total);
        q.put("Message", "单日限额" + total + "元");
        return q;
    }

    private Object wallet(Request r) {
        User u = r.user;
        Map<String, String> quota = seed.quota;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Balance", u.balance.setScale(2).toPlainString());
        data.put("HasPayPwd", u.payPassword != null);
        data.put("NoPwdQuota", quota(quota.get("noPwd")));
        data.put("JdQuota", quota(quota.get("jd")));
        data.put("SingleDayQuota", quota(quota.get("singleDay")));
        data.put("singleTransDayQuota", quota(quota.get("transferDay")));
        Map<String, Object> models = new LinkedHashMap<>();
        models.put("JdPay", true);
        models.put("AliPay", true);
        models.put("WxPay", true);
        data.put("PayModels", models);
        data.put("AlipayQuota", quota(quota.get("aliPay")));
        data.put("WxPayQuota", quota(quota.get("wxPay")));
        data.put("PayModeList", List.of("AliPay", "WxPay", "JdPay"));
        List<Map<String, String>> cards = new ArrayList<>();
        if (u.card != null) {
            Map<String, String> c = new LinkedHashMap<>();
            c.put("BankName", u.card.bankName);
            c.put("CardSuffix", u.card.cardNo.substring(u.card.cardNo.length() - 4));
            c.put("Telephone", u.card.telephone);
            c.put("CardId", u.card.cardId);
            c.put("JdQuotaSingleItem", quota.get("jd"));
            c.put("JdQuotaBalance", quota.get("jd"));
            cards.add(c);
        }
        data.put("BankCards", cards);
        return ok(data);
    }

    /** A recharge order for the Alipay or WeChat client; it stays unpaid until payOrders. */
    private Object order(Request r, boolean wechat) {
        BigDecimal amount = amount(r);
        if (amount == null) {
            return error("3020", "金额有误");
        }
        Order o = new Order();
        o.user = r.user.id;
        o.amount = amount;
        String billRef = "RP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        orders.put(billRef, o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("BillRef", billRef);
        if (wechat) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("appid", "wx-rp-standin");
            info.put("partnerid", "rp-partner");
            info.put("prepayid", billRef);
            info.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            info.put("package", "Sign=WXPay");
            info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("sign", sha256(billRef + amount));
            data.put("OrderInfo", info);
        } else {
            data.put("OrderInfo", "partner=\"rp-partner\"&out_trade_no=\"" + billRef + "\"&subject=\"零钱充值\"&total_fee=\""
                    + amount.toPlainString() + "\"&sign=\"" + sha256(billRef + amount) + "\"");
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- banks (bare arrays), web pages

    /** "河南省" / "北京市" as the app shows them, or the seed's "河南". */
    private static String bare(String name) {
        return name.replaceAll("[省市]$", "");
    }

    private List<Map<String, String>> rows(String list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : seed.banks.get(list)) {
            if (value.equals(row.get(key))) {
                out.add(row);
            }
        }
        return out;
    }

    private Object cities(Request r) {
        for (Map<String, String> p : seed.banks.get("provinces")) {
            if (p.get("pname").equals(bare(r.param("Province")))) {
                return rows("cities", "pno", p.get("pno"));
            }
        }
        return new ArrayList<>();
    }

    private Object branches(Request r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> city : seed.banks.get("cities")) {
            if (city.get("cname").equals(bare(r.param("City")))) {
                for (Map<String, String> b : rows("branches", "cno", city.get("cno"))) {
                    if (b.get("sbname").contains(r.param("BranchName"))) {
                        out.add(b);
                    }
                }
            }
        }
        return out;
    }

    private static final Map<String, String> PAGES = Map.of(
            "faq.html", "常见问题",
            "change-details.html", "零钱明细",
            "agreement.html", "用户协议",
            "insurance.html", "资金安全保障");

    private Response page(String name) {
        String title = PAGES.get(name);
        if (title == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such page");
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html;charset=UTF-8",
                "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
