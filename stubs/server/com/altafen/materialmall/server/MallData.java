// Replacement for the mall's HTTP server (can't be had): the mall's in-memory state, loaded from the
// seed file /mall-seed.json (test resource). Plain public-field classes that Gson fills; every area's
// handlers read and change the state only through the synchronized methods here.
package com.altafen.materialmall.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class MallData {

    /** Host that every image URL in an answer points at (the server itself, through the hosts file). */
    public static final String IMAGE_BASE = "http://mall.example";

    /** Classpath name of the seed file. */
    public static final String SEED = "/mall-seed.json";

    // ---------------------------------------------------------------- model (the seed's shape)

    /** A category; level 1 has parentId "0", level 3 is what goods point at ({@link Goods#kind}). */
    public static class Category {
        public String id;
        public String parentId;
        public int level;
        public String name;
        public String logo;
        public int ord;
    }

    public static class Goods {
        public String id;
        public String name;
        public String advert;
        /** Level-3 category id. */
        public String kind;
        public String brand;
        public double sellPrice;
        public double marketPrice;
        /** true = free delivery (the app shows 包邮 for "1"). */
        public boolean delivery;
        public int stock;
        /** Number sold so far. */
        public int sales;
        /** Relative image paths; the first is the logo. */
        public List<String> images = new ArrayList<>();
        /** Property name -> the values one can choose (e.g. 颜色 -> [米白, 浅灰]). */
        public Map<String, List<String>> properties = new LinkedHashMap<>();

        public String logo() {
            return images == null || images.isEmpty() ? null : images.get(0);
        }
    }

    /** Province (level 1, parentCode "0"), city (level 2) or area (level 3). */
    public static class Zone {
        public String code;
        public String name;
        public String parentCode;
        public int level;
    }

    /** A home-page banner. url "" = nothing happens on tap. */
    public static class Advert {
        public String id;
        public int ord;
        public String image;
        public String title;
        public String hint;
        public String type;
        public String url;
    }

    /** A home-page recommend floor: a named group of goods. */
    public static class Floor {
        public String dataId;
        public String activityName;
        public List<String> goods = new ArrayList<>();
    }

    public static class Member {
        public String id;
        public String account;
        public String mobile;
        public String password;
        public String nickName;
        /** "0" woman, "1" man. */
        public String sex;
        public String headPath;
        public String promotionId;
        /** The promotionId this member registered with (its referrer's); null when none. */
        public String referrer;
        /** 推广费: what this member's buying has paid to each referrer level above it, in yuan. */
        public double fee;
    }

    /** A promotion (满 fullMoney 减 supMoney) on the goods or categories (any level) named in appliesTo. */
    public static class Promotion {
        public String salesId;
        public String context;
        public String fullMoney;
        public String supMoney;
        public List<String> appliesTo = new ArrayList<>();
    }

    /** An evaluation of a goods: level "1" good, "2" moderate, "3" bad. */
    public static class Remark {
        public String goodsId;
        public String memberId;
        public String level;
        public String context;
        public String createDate;
    }

    /** One line of a member's cart; property is the space-joined string the app sends. */
    public static class CartLine {
        public String id;
        public String goodsId;
        public String property;
        public int count;
        public double price;
        public String promotionId;
    }

    /**
     * An order a member placed: its lines, the amount to pay (lines after their promotions, plus postage), where
     * it goes, and its state as the app's order screens read it: status "0" unpaid, "1" paid and not delivered,
     * "2" delivered, "3" received and to evaluate, "4" done; orderStatus "1" open, "0" cancelled. The times are
     * null until they happen; a deleted order leaves the member's lists but stays in the trade records.
     */
    public static class Order {
        public String id;
        public String orderNo;
        /** The order it was split from; an order placed whole is its own parent. */
        public String parentOrderId;
        public String memberId;
        public List<OrderLine> lines = new ArrayList<>();
        public double amount;
        public double postFee;
        public String receiverName;
        public String receiverMobile;
        public String receiverAddress;
        public String zoneCode;
        public String remark;
        public String status;
        public String orderStatus;
        public String createTime;
        /** Alipay's number of the payment, from its notify. */
        public String tradeNo;
        public String payTime;
        public String confirmTime;
        public String closeTime;
        public boolean reminded;
        public boolean deleted;
    }

    /**
     * A goods line of an order: price is the unit price, amount what the line costs after its promotion, fare its
     * postage; refund "2" asked, "1" refunded (null none); evaluation the level given ("1" good, "2" moderate,
     * "3" bad; null not yet).
     */
    public static class OrderLine {
        public String goodsId;
        public String name;
        public String image;
        public String property;
        public int count;
        public double price;
        public double amount;
        public String orderGoodsRtId;
        public String context;
        public double fare;
        public String refund;
        public String refundTime;
        public String evaluation;
        public String evaluateTime;
    }

    /** The seed file's top level, as Gson reads it. */
    private static class Seed {
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Zone> zones = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        String defaultCity;
        /** City zone code -> level-3 category ids. */
        Map<String, List<String>> hotKinds = new LinkedHashMap<>();
        List<Floor> floors = new ArrayList<>();
        List<Member> members = new ArrayList<>();
        /** More goods (appended to goods on load), enough for a list to have a second page. */
        List<Goods> moreGoods = new ArrayList<>();
        List<Promotion> promotions = new ArrayList<>();
        List<Remark> goodsRemarks = new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    private static final Gson GSON = new Gson();

    private JsonObject raw;
    private Seed seed;
    private final AtomicLong ids = new AtomicLong(100000);
    /** Sections that areas change at run time (see {@link #state}). */
    private final Map<String, Object> states = new LinkedHashMap<>();
    /** The SMS gateway's outbox: mobile -> the last message it was asked to send. */
    private final Map<String, String> sms = new LinkedHashMap<>();
    /** Member id -> favourite goods ids. */
    private final Map<String, List<String>> favourites = new LinkedHashMap<>();
    /** Member id -> cart lines. */
    private final Map<String, List<CartLine>> carts = new LinkedHashMap<>();
    /** Member id -> orders, oldest first. */
    private final Map<String, List<Order>> orders = new LinkedHashMap<>();

    /** Reads the seed file. */
    public MallData() {
        try (InputStream in = MallData.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the classpath (stubs/data must be a test resource root)");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            raw = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        seed = GSON.fromJson(raw, Seed.class);
        seed.goods.addAll(seed.moreGoods);
    }

    /**
     * A top-level section of the seed file that this class has no field for, read as the given type
     * (e.g. an area's own list): lets an area keep its seed data without editing this class.
     * Returns null when the section is absent.
     */
    public synchronized <T> T section(String name, Type type) {
        JsonElement e = raw.get(name);
        return e == null ? null : GSON.fromJson(e, type);
    }

    /**
     * A section that an area keeps and changes at run time: read from the seed once (the given empty
     * value when absent), then the same object. Change it under {@link #change}.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String name, Type type, T empty) {
        Object t = states.get(name);
        if (t == null) {
            T read = section(name, type);
            t = read == null ? empty : read;
            states.put(name, t);
        }
        return (T) t;
    }

    /** A fresh id (as a string), unique in this server's life; for things created at run time. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Absolute URL of a seed image path ("/img/x.png" -> "http://mall.example/img/x.png"); "" for none. */
    public static String imageUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_BASE + (path.startsWith("/") ? path : "/" + path);
    }

    // ---------------------------------------------------------------- categories

    public synchronized List<Category> categories() {
        return new ArrayList<>(seed.categories);
    }

    public synchronized Category category(String id) {
        for (Category c : seed.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Children of a category, by ord; parentId "0" gives the top level. */
    public synchronized List<Category> childCategories(String parentId) {
        List<Category> out = new ArrayList<>();
        for (Category c : seed.categories) {
            if (c.parentId.equals(parentId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt(c -> c.ord));
        return out;
    }

    // ---------------------------------------------------------------- goods

    public synchronized List<Goods> goods() {
        return new ArrayList<>(seed.goods);
    }

    public synchronized Goods goods(String id) {
        for (Goods g : seed.goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Goods under a category of any level: a level-3 id gives its own goods, a level-1 or level-2 id
     * the goods of every level-3 category below it.
     */
    public synchronized List<Goods> goodsUnder(String categoryId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : seed.goods) {
            if (isUnder(g.kind, categoryId)) {
                out.add(g);
            }
        }
        return out;
    }

    private boolean isUnder(String kind, String categoryId) {
        String id = kind;
        for (int hops = 0; id != null && hops < 10; hops++) {
            if (id.equals(categoryId)) {
                return true;
            }
            Category c = category(id);
            id = c == null ? null : c.parentId;
        }
        return false;
    }

    // ---------------------------------------------------------------- zones

    public synchronized List<Zone> zones() {
        return new ArrayList<>(seed.zones);
    }

    public synchronized Zone zone(String code) {
        for (Zone z : seed.zones) {
            if (z.code.equals(code)) {
                return z;
            }
        }
        return null;
    }

    public synchronized List<Zone> childZones(String parentCode) {
        List<Zone> out = new ArrayList<>();
        for (Zone z : seed.zones) {
            if (z.parentCode.equals(parentCode)) {
                out.add(z);
            }
        }
        return out;
    }

    /**
     * The city (level-2 zone) meant by what the app sends as zoneCode: a city code, or a city name as
     * Baidu location gives it ("郑州市"; "郑州" matches too). Null when nothing matches.
     */
    public synchronized Zone city(String nameOrCode) {
        if (nameOrCode == null || nameOrCode.trim().isEmpty()) {
            return null;
        }
        String key = nameOrCode.trim();
        for (Zone z : seed.zones) {
            if (z.level == 2 && (z.code.equals(key) || z.name.equals(key) || z.name.equals(key + "市"))) {
                return z;
            }
        }
        return null;
    }

    /** The city to use when the app sends none or an unknown one. */
    public synchronized Zone defaultCity() {
        return zone(seed.defaultCity);
    }

    // ---------------------------------------------------------------- home page

    public synchronized List<Advert> adverts() {
        List<Advert> out = new ArrayList<>(seed.adverts);
        out.sort(Comparator.comparingInt(a -> a.ord));
        return out;
    }

    /** The hot (level-3) categories of a city, in the seed's order; unknown ids are skipped. */
    public synchronized List<Category> hotKinds(String cityCode) {
        List<String> ids = seed.hotKinds.get(cityCode);
        if (ids == null) {
            return Collections.emptyList();
        }
        List<Category> out = new ArrayList<>();
        for (String id : ids) {
            Category c = category(id);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    public synchronized List<Floor> floors() {
        return new ArrayList<>(seed.floors);
    }

    public synchronized Floor floor(String dataId) {
        for (Floor f : seed.floors) {
            if (f.dataId.equals(dataId)) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- members

    public synchronized List<Member> members() {
        return new ArrayList<>(seed.members);
    }

    public synchronized Member member(String id) {
        for (Member m : seed.members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** By account or mobile number. */
    public synchronized Member memberByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (Member m : seed.members) {
            if (account.equals(m.account) || account.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    /** Adds a member; gives it a fresh id when it has none. */
    public synchronized Member addMember(Member m) {
        if (m.id == null) {
            m.id = newId();
        }
        seed.members.add(m);
        return m;
    }

    /** Runs a change of the state (e.g. a member's new password) under the data's lock. */
    public synchronized void change(Runnable change) {
        change.run();
    }

    // ---------------------------------------------------------------- SMS gateway

    /** The gateway keeps the message it was asked to send (nothing leaves this machine). */
    public synchronized void sendSms(String mobile, String content) {
        sms.put(mobile, content);
    }

    /** The last message sent to a mobile, or null. */
    public synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    // ---------------------------------------------------------------- promotions, remarks

    /** The promotions that apply to a goods (named directly or through a category above it). */
    public synchronized List<Promotion> promotions(String goodsId) {
        Goods g = goods(goodsId);
        List<Promotion> out = new ArrayList<>();
        for (Promotion p : seed.promotions) {
            for (String target : p.appliesTo) {
                if (target.equals(goodsId) || g != null && isUnder(g.kind, target)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    public synchronized void addRemark(Remark r) {
        seed.goodsRemarks.add(r);
    }

    public synchronized List<Remark> remarks(String goodsId) {
        List<Remark> out = new ArrayList<>();
        for (Remark r : seed.goodsRemarks) {
            if (r.goodsId.equals(goodsId)) {
                out.add(r);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- favourites and carts

    public synchronized List<String> favourites(String memberId) {
        return new ArrayList<>(favourites.getOrDefault(memberId, Collections.emptyList()));
    }

    /** Adds the goods to the member's favourites, or removes it when it is there; true = now a favourite. */
    public synchronized boolean toggleFavourite(String memberId, String goodsId) {
        List<String> list = favourites.computeIfAbsent(memberId, k -> new ArrayList<>());
        if (list.remove(goodsId)) {
            return false;
        }
        list.add(goodsId);
        return true;
    }

    /** The member's cart (the live list: change it only inside a method of this class). */
    public synchronized List<CartLine> cart(String memberId) {
        return carts.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    /** Adds to the line of the same goods, property and promotion, or opens a new line. */
    public synchronized CartLine addToCart(String memberId, String goodsId, String property, int count,
                                           double price, String promotionId) {
        for (CartLine l : cart(memberId)) {
            if (l.goodsId.equals(goodsId) && l.property.equals(property) && l.promotionId.equals(promotionId)) {
                l.count += count;
                return l;
            }
        }
        CartLine l = new CartLine();
        l.id = newId();
        l.goodsId = goodsId;
        l.property = property;
        l.count = count;
        l.price = price;
        l.promotionId = promotionId;
        cart(memberId).add(l);
        return l;
    }

    /** Takes the line with the id out of whichever member's cart holds it; false when none does. */
    public synchronized boolean removeCartLine(String lineId) {
        for (List<CartLine> cart : carts.values()) {
            if (cart.removeIf(l -> l.id.equals(lineId))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- orders

    /** The member's orders (the live list: change it only inside a method of this class or under change()). */
    public synchronized List<Order> orders(String memberId) {
        return orders.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    /** An order by id, whoever placed it; null when there is none. */
    public synchronized Order order(String id) {
        return orderWhere(o -> o.id.equals(id));
    }

    /** An order by its number, whoever placed it; null when there is none. */
    public synchronized Order orderByNo(String orderNo) {
        return orderWhere(o -> o.orderNo.equals(orderNo));
    }

    /** The order that holds the goods line orderGoodsRtId; null when none does. */
    public synchronized Order orderOfLine(String orderGoodsRtId) {
        return orderWhere(o -> o.lines.stream().anyMatch(l -> l.orderGoodsRtId.equals(orderGoodsRtId)));
    }

    private Order orderWhere(Predicate<Order> p) {
        for (List<Order> list : orders.values()) {
            for (Order o : list) {
                if (p.test(o)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Keeps a new order and takes the cart lines it was made of out of the member's cart. */
    public synchronized Order placeOrder(Order o, List<String> cartLineIds) {
        orders(o.memberId).add(o);
        cart(o.memberId).removeIf(l -> cartLineIds.contains(l.id));
        return o;
    }
}
