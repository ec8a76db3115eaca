// Stand-in endpoints of the red packet payment service for sending money (RpServer registers them): red packet ids and
// transfer tickets, sending a single-chat red packet, transferring, moving payment to a new device (SMS code), and paying
// by bank card (recharge request and verify). Sent packets stay in state, per id: sender, recipient, amount, message,
// type, time, the sender's nickname and avatar (RpPackets opens and lists them). Its wallet users and the users who pay
// from a new device come from the seed section "redPacketPay".
// Paying is billing: from the change balance or a card it answers unpaid unless a test's own call to setPaid let that
// user's payments through; a third-party order (Alipay) must have been paid through RpServer.payOrders.
package com.altafen.materialmall.rpserver;

import com.altafen.materialmall.rpserver.RpServer.Order;
import com.altafen.materialmall.rpserver.RpServer.Request;
import com.altafen.materialmall.rpserver.RpServer.User;
import com.altafen.materialmall.server.MallData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class RpPay {

    /** A sent red packet or transfer. */
    static class Packet {
        String id, sender, recipient, amount, message, type, time, nickname, avatar;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        /** user id -> the phone the code goes to when that user next pays (from a new device) */
        Map<String, String> newDevices = new HashMap<>();
    }

    private static final Set<String> PAID_USERS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private final RpServer.Seed rp;
    private final Map<String, User> users;
    private final Map<String, Order> orders;
    private final Map<String, String> newDevices;
    /** ids and tickets handed out and not used yet -> their user */
    private final Map<String, String> issued = new HashMap<>();
    /** bill reference of a code sent by SMS -> {user, code} */
    private final Map<String, String[]> codes = new HashMap<>();
    static final Map<String, Packet> packets = new LinkedHashMap<>();

    RpPay(RpServer.Seed rp, Map<String, User> users, Map<String, Order> orders) {
        this.rp = rp;
        this.users = users;
        this.orders = orders;
        Seed seed = new MallData().section("redPacketPay", Seed.class);
        for (User u : seed.users) {
            u.payPassword = RpServer.sha256(u.payPassword);
            users.put(u.id, u);
        }
        newDevices = new ConcurrentHashMap<>(seed.newDevices);
    }

    void register(Map<String, Function<Request, Object>> routes) {
        routes.put("/api/hongbao/generate-id", this::issue);
        routes.put("/api/hongbao/transfer-ticket", this::issue);
        routes.put("/api/hongbao/send", r -> send(r, false));
        routes.put("/api/hongbao/transfer", r -> send(r, true));
        routes.put("/api/hongbao/payment/change-device-request", this::changeDevice);
        routes.put("/api/hongbao/payment/change-device-verify", this::changeDeviceVerify);
        routes.put("/api/hongbao/payment/recharge-request", this::rechargeRequest);
        routes.put("/api/hongbao/payment/recharge-verify", this::rechargeVerify);
    }

    /** For a test only: the payment of this user's money (from the change balance or a card) goes through, or not. */
    public static void setPaid(String userId, boolean paid) {
        if (paid) {
            PAID_USERS.add(userId);
        } else {
            PAID_USERS.remove(userId);
        }
    }

    /** For a test only: the last code sent by SMS for this user, as the user reads it on the phone. */
    public static String lastCode(String userId) {
        return LAST_CODES.get(userId);
    }

    private Object issue(Request r) {
        String id = UUID.randomUUID().toString().replace("-", "");
        issued.put(id, r.user.id);
        return RpServer.ok(Map.of("ID", id));
    }

    private BigDecimal setting(String name) {
        return new BigDecimal(rp.settings.get(name).getAsString());
    }

    /** A red packet (held until it is opened) or a transfer (to the recipient's change), paid from the sender's change. */
    private Object send(Request r, boolean transfer) {
        User u = r.user;
        String id = r.param("ID");
        BigDecimal amount = RpServer.amount(r);
        if (!u.id.equals(issued.get(id)) || r.param("Recipient").isEmpty()) {
            return RpServer.error("3012", transfer ? "转账信息有误" : "红包信息有误");
        }
        if (amount == null || amount.compareTo(setting(transfer ? "TransMinMoney" : "MinMoney")) < 0
                || amount.compareTo(setting(transfer ? "TransMaxMoney" : "SingleHbQuota")) > 0) {
            return RpServer.error("3020", "金额有误");
        }
        if (newDevices.containsKey(u.id)) {
            return RpServer.error("101", "您正在新设备上付款，请先验证手机号");
        }
        Object unpaid = pay(u, amount, r.param("PayPwd"), r.param("BillRef"));
        if (unpaid != null) {
            return unpaid;
        }
        issued.remove(id);
        Packet p = new Packet();
        p.id = id;
        p.sender = u.id;
        p.recipient = r.param("Recipient");
        p.amount = amount.toPlainString();
        p.message = r.param("Message");
        p.type = transfer ? "transfer" : r.param("Type");
        p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        p.nickname = r.param("Nickname");
        p.avatar = r.param("Avatar");
        packets.put(id, p);
        if (!transfer) {
            return RpServer.ok(Map.of("ID", id));
        }
        User to = users.computeIfAbsent(p.recipient, userId -> {
            User n = new User();
            n.id = userId;
            return n;
        });
        to.balance = to.balance.add(amount);
        return RpServer.ok(Map.of("DateTime", p.time));
    }

    /**
     * Takes the amount from the user's change: money that a paid order (BillRef) brought in, or else the change itself,
     * with the pay password (without one, up to the no-password quota). Null when paid, else the error to answer.
     */
    private Object pay(User u, BigDecimal amount, String payPwd, String billRef) {
        boolean paid;
        if (billRef.isEmpty()) {
            if (u.payPassword != null && !u.payPassword.equals(payPwd)) {
                return RpServer.error("3003", "支付密码错误，请重试");
            }
            if (u.payPassword == null && amount.compareTo(new BigDecimal(rp.quota.get("noPwd"))) > 0) {
                return RpServer.error("3004", "超过小额免密额度，请先设置支付密码");
            }
            paid = PAID_USERS.contains(u.id);
        } else {
            Order o = orders.get(billRef);
            paid = o != null && o.user.equals(u.id) && o.paid;
        }
        if (!paid) {
            return RpServer.error("3030", "支付未完成");
        }
        if (amount.compareTo(u.balance) > 0) {
            return RpServer.error("3021", "零钱余额不足");
        }
        orders.remove(billRef);
        u.balance = u.balance.subtract(amount);
        return null;
    }

    /** Sends a code to the phone (kept for lastCode) under a new bill reference: {BillRef, TelSuffix}. */
    private Map<String, Object> sms(User u, String phone, String billRef) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(billRef, new String[] {u.id, code});
        LAST_CODES.put(u.id, code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("BillRef", billRef);
        data.put("TelSuffix", phone.substring(phone.length() - 4));
        return data;
    }

    private boolean codeMatches(Request r) {
        String[] sent = codes.get(r.param("BillRef"));
        boolean matches = sent != null && sent[0].equals(r.user.id) && sent[1].equals(r.param("Captcha"));
        if (matches) {
            codes.remove(r.param("BillRef"));
        }
        return matches;
    }

    private static String billRef() {
        return "RP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private Object changeDevice(Request r) {
        String phone = newDevices.get(r.user.id);
        if (phone == null) {
            return RpServer.error("3031", "当前设备无需验证");
        }
        return RpServer.ok(sms(r.user, phone, billRef()));
    }

    private Object changeDeviceVerify(Request r) {
        if (!codeMatches(r)) {
            return RpServer.error("3010", "验证码错误");
        }
        newDevices.remove(r.user.id);
        return RpServer.ok(null);
    }

    /** The bank asks the card holder's phone for a code before it pays an order of the amount from the card. */
    private Object rechargeRequest(Request r) {
        User u = r.user;
        BigDecimal amount = RpServer.amount(r);
        boolean ownCard = u.card != null && u.card.cardId.equals(r.param("CardId"));
        String phone = ownCard ? u.card.telephone : r.param("Telephone");
        if (amount == null || (!ownCard && r.param("CardNo").isEmpty()) || phone.length() < 4) {
            return RpServer.error("3022", "银行卡信息有误");
        }
        Order o = new Order();
        o.user = u.id;
        o.amount = amount;
        String billRef = billRef();
        orders.put(billRef, o);
        return RpServer.ok(sms(u, phone, billRef));
    }

    private Object rechargeVerify(Request r) {
        Order o = orders.get(r.param("BillRef"));
        if (o == null || !codeMatches(r)) {
            return RpServer.error("3010", "验证码错误");
        }
        if (!PAID_USERS.contains(o.user)) {
            return RpServer.error("3030", "支付未完成");
        }
        o.paid = true;
        r.user.balance = r.user.balance.add(o.amount);
        return RpServer.ok(Map.of("BillRef", r.param("BillRef")));
    }
}
