// Stand-in endpoints of the red packet payment service for what comes after sending (RpServer registers them): opening
// a red packet (its money goes to the opener's change; the recipient opens a single-chat packet once, then it answers
// empty, 3013), a packet's detail with who took how much, the received and sent records with their totals (paged by
// Offset and Length), and the detail of an ad packet. The packets are RpPay's; the seed section "redPacketRecords" adds
// old packets (opened or not) and the ad packets.
package com.altafen.materialmall.rpserver;

import com.altafen.materialmall.rpserver.RpPay.Packet;
import com.altafen.materialmall.rpserver.RpServer.Request;
import com.altafen.materialmall.server.MallData;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RpPackets {

    /** An old packet of the seed: RpPay's fields, and when its recipient opened it (null: not yet) under which name. */
    static class Old extends Packet {
        String openedAt, openedBy;

        Old() {
            type = "";
            avatar = "none";
            message = "恭喜发财，大吉大利";
        }
    }

    static class Seed {
        List<Old> packets;
        /** ad packets: the fields of their detail */
        List<Map<String, Object>> ads;
    }

    /** Money that a user took from a packet. */
    private static class Take {
        Packet packet;
        String user, nickname, avatar, amount, time;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<Take> takes = new ArrayList<>();
    private final Map<Object, Map<String, Object>> ads = new HashMap<>();

    RpPackets() {
        Seed seed = new MallData().section("redPacketRecords", Seed.class);
        for (Old p : seed.packets) {
            RpPay.packets.put(p.id, p);
            if (p.openedAt != null) {
                take(p, p.recipient, p.openedBy, "none", p.amount, p.openedAt);
            }
        }
        for (Map<String, Object> ad : seed.ads) {
            ads.put(ad.get("ID"), ad);
        }
    }

    void register(Map<String, Function<Request, Object>> routes) {
        routes.put("/api/hongbao/receive", this::receive);
        routes.put("/api/hongbao/detail", this::detail);
        routes.put("/api/hongbao/records/received", this::received);
        routes.put("/api/hongbao/records/sent", this::sent);
        routes.put("/api/hongbao/ad/detail", this::adDetail);
    }

    private Take take(Packet p, String user, String nickname, String avatar, String amount, String time) {
        Take t = new Take();
        t.packet = p;
        t.user = user;
        t.nickname = nickname;
        t.avatar = avatar;
        t.amount = amount;
        t.time = time;
        takes.add(t);
        return t;
    }

    private List<Take> takesOf(Packet p) {
        List<Take> out = new ArrayList<>();
        for (Take t : takes) {
            if (t.packet == p) {
                out.add(t);
            }
        }
        return out;
    }

    private Take mine(Packet p, String user) {
        for (Take t : takesOf(p)) {
            if (t.user.equals(user)) {
                return t;
            }
        }
        return null;
    }

    /** The most of a packet taken by several users. */
    private boolean isBest(Take t) {
        List<Take> all = takesOf(t.packet);
        return all.size() > 1 && all.stream().allMatch(o -> new BigDecimal(o.amount).compareTo(new BigDecimal(t.amount)) <= 0);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2).toPlainString();
    }

    private Object receive(Request r) {
        Packet p = RpPay.packets.get(r.param("ID"));
        if (p == null || "transfer".equals(p.type)) {
            return RpServer.error("3011", "红包不存在");
        }
        if (!p.recipient.equals(r.user.id)) {
            return RpServer.error("3014", "这个红包不是发给你的");
        }
        if (!takesOf(p).isEmpty()) {
            return RpServer.error("3013", "来晚了，红包已被领完");
        }
        Take t = take(p, r.user.id, r.param("Nickname"), r.param("Avatar"), p.amount, LocalDateTime.now().format(TIME));
        r.user.balance = r.user.balance.add(new BigDecimal(t.amount));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ID", p.id);
        data.put("MyAmount", money(new BigDecimal(t.amount)));
        data.put("LandingPage", "");
        return RpServer.ok(data);
    }

    /** A packet with its takers (a page of them); an unknown id (a send that did not go through) answers 3011. */
    private Object detail(Request r) {
        Packet p = RpPay.packets.get(r.param("ID"));
        if (p == null || "transfer".equals(p.type)) {
            return RpServer.error("3011", "红包不存在");
        }
        List<Take> taken = takesOf(p);
        Take mine = mine(p, r.user.id);
        Map<String, Object> statistics = new LinkedHashMap<>();
        statistics.put("Taken", taken.size());
        statistics.put("Total", 1);
        statistics.put("Amount", money(new BigDecimal(p.amount)));
        statistics.put("TakenAmount", money(taken.stream().map(t -> new BigDecimal(t.amount)).reduce(BigDecimal.ZERO, BigDecimal::add)));
        statistics.put("MyAmount", mine == null ? "" : money(new BigDecimal(mine.amount)));
        statistics.put("TimeLength", taken.isEmpty() ? "" : String.valueOf(Duration.between(
                LocalDateTime.parse(p.time, TIME), LocalDateTime.parse(taken.get(0).time, TIME)).getSeconds()));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ID", p.id);
        info.put("Message", p.message);
        info.put("SenderDuid", p.sender);
        info.put("ReceiverDuid", p.recipient);
        info.put("SenderNickname", p.nickname);
        info.put("SenderAvatar", p.avatar);
        info.put("Type", p.type);
        info.put("Statistics", statistics);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Status", taken.isEmpty() ? 0 : 1);
        data.put("Info", info);
        Map<String, Object> group = page(r, taken, t -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("UserId", t.user);
            row.put("Nickname", t.nickname);
            row.put("Money", money(new BigDecimal(t.amount)));
            row.put("DateTime", t.time);
            row.put("Avatar", t.avatar);
            row.put("IsMaxAmount", isBest(t));
            return row;
        });
        data.put("RecipientsGroup", group);
        return RpServer.ok(data);
    }

    /** Offset, Length (as many as are in this page) and List: the page of the rows that the request asks for. */
    private static <T> Map<String, Object> page(Request r, List<T> all, Function<T, Map<String, Object>> row) {
        int offset = Math.min(Integer.parseInt(r.param("Offset")), all.size());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (T item : all.subList(offset, Math.min(all.size(), offset + Integer.parseInt(r.param("Length"))))) {
            rows.add(row.apply(item));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Offset", offset);
        data.put("Length", rows.size());
        data.put("List", rows);
        return data;
    }

    /** A page of the records (newest first) with the count and total of all of them. */
    private static <T> Map<String, Object> records(Request r, List<T> all, Function<T, String> amount,
            Function<T, Map<String, Object>> row) {
        Map<String, Object> data = page(r, all, row);
        data.put("RedpacketCount", all.size());
        data.put("TotalAmount", money(all.stream().map(t -> new BigDecimal(amount.apply(t))).reduce(BigDecimal.ZERO, BigDecimal::add)));
        return data;
    }

    private Object received(Request r) {
        List<Take> mine = new ArrayList<>();
        for (Take t : takes) {
            if (t.user.equals(r.user.id)) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparing((Take t) -> t.time).reversed());
        Map<String, Object> data = records(r, mine, t -> t.amount, t -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Avatar", t.packet.avatar);
            row.put("Nickname", t.packet.nickname);
            row.put("Money", money(new BigDecimal(t.amount)));
            row.put("DateTime", t.time);
            row.put("ProductName", t.packet.message);
            row.put("Type", t.packet.type);
            return row;
        });
        data.put("MaxRedpacketCount", mine.stream().filter(this::isBest).count());
        return RpServer.ok(data);
    }

    private Object sent(Request r) {
        List<Packet> mine = new ArrayList<>();
        for (Packet p : RpPay.packets.values()) {
            if (p.sender.equals(r.user.id) && !"transfer".equals(p.type)) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparing((Packet p) -> p.time).reversed());
        return RpServer.ok(records(r, mine, p -> p.amount, p -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Type", p.type);
            row.put("Money", money(new BigDecimal(p.amount)));
            row.put("DateTime", p.time);
            row.put("TotalCount", 1);
            row.put("TakenCount", takesOf(p).size());
            row.put("ProductName", p.message);
            return row;
        }));
    }

    private Object adDetail(Request r) {
        Map<String, Object> ad = ads.get(r.param("ID"));
        return ad == null ? RpServer.error("3011", "红包不存在") : RpServer.ok(Map.of("Info", ad));
    }
}
