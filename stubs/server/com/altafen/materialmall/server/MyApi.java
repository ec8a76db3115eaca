// Replacement for the mall's HTTP server (can't be had): the "my" page's endpoints - the member's favourites
// (deleting them is GoodsApi's favourite toggle), trade records (the orders paid and the refunds made), wallet
// balance, the Alipay order string of a recharge or of an order for the Alipay stand-in (either is paid when the
// payment service notifies OrderApi; a paid recharge adds to the balance), referral profit of three levels from the
// members' referrers, the promotion page behind the QR code, and the ideas / 挑毛病 / 吐槽 posts - from MallData's state.
package com.altafen.materialmall.server;

import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MyApi {

    /** A posted text: an idea (kind null) or a 挑毛病 (kind "1") / 吐槽 (kind "2") post. */
    public static class Post {
        public String id;
        public String memberid;
        public String kind;
        public String context;
        public String createDate;
    }

    /** A wallet recharge: unpaid until the payment service notifies its payment. */
    public static class Recharge {
        public String no;
        public String memberId;
        public String amount;
        public boolean paid;
    }

    private MyApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/recommend/getHouse.htm", MyApi::favourites);
        s.route("/mall/recommend/getBusinessList.htm", MyApi::records);
        s.route("/mall/member/myBalance.htm", MyApi::balance);
        s.route("/mall/Alipay/alipayMoneyApp.htm", MyApi::recharge);
        s.route("/mall/member/getFeeByAccount.htm", MyApi::fees);
        s.route("/mall/member/erweima.htm", MyApi::promotionPage);
        s.route("/mall/goodIdea/add.htm", c -> addPost(c, "ideas", null));
        s.route("/mall/recommend/addRecommend.htm", c -> addPost(c, "recommends", c.param("kind", "1")));
        s.route("/mall/recommend/getRecommendList.htm", MyApi::posts);
    }

    /** MyFavoriteBean (String resultFlg): the member's favourite goods, the latest first, one page; none answers 0. */
    static Response favourites(Call c) {
        List<String> ids = c.data().favourites(c.param("memberId", ""));
        Collections.reverse(ids);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : GoodsApi.page(c, ids)) {
            MallData.Goods g = c.data().goods(id);
            Map<String, Object> row = GoodsApi.searchRow(g);
            row.put("goodsId", g.id);
            row.put("goodsAdvert", g.advert);
            row.put("isDelivery", g.delivery ? 1 : 0);
            out.add(row);
        }
        return out.isEmpty() ? c.fail("暂无收藏") : c.ok(out);
    }

    /**
     * TradeRecodeBean (String resultFlg): the member's payments of orders (dealType "1", inBalance = 支出) and the
     * refunds made to it (dealType "0", outBalance = 收入, as the bean's comments name them), the latest first, one
     * page; none answers 0.
     */
    static Response records(Call c) {
        List<Map<String, Object>> all = new ArrayList<>();
        c.data().change(() -> {
            for (MallData.Order o : c.data().orders(c.param("memberId", ""))) {
                if (o.payTime != null) {
                    List<String> names = new ArrayList<>();
                    o.lines.forEach(l -> names.add(l.name));
                    all.add(record(o, o.payTime, "1", "inBalance", "-" + money(o.amount), String.join("、", names)));
                }
                o.lines.stream().filter(l -> "1".equals(l.refund)).forEach(l -> all.add(record(o, l.refundTime, "0",
                        "outBalance", "+" + money(l.amount + l.fare), "退款：" + l.name)));
            }
        });
        Collections.reverse(all);// of two in the same second the later comes first
        all.sort((a, b) -> ((String) b.get("createDate")).compareTo((String) a.get("createDate")));
        List<Map<String, Object>> out = GoodsApi.page(c, all);
        return out.isEmpty() ? c.fail("暂无交易记录") : c.ok(out);
    }

    private static Map<String, Object> record(MallData.Order o, String time, String dealType, String field,
                                              String amount, String what) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", o.memberId);
        m.put("createDate", time);
        m.put("dealType", dealType);
        m.put(field, amount);
        m.put("goodsName", what);
        return m;
    }

    /** WalletBalance: String resultFlg, the balance as a string with two decimals. */
    static Response balance(Call c) {
        MallData.Member m = c.data().member(c.param("memberId", ""));
        if (m == null) {
            return c.fail("用户不存在");
        }
        Double balance = balances(c).get(m.id);
        return c.ok(money(balance == null ? 0 : balance));
    }

    private static Map<String, Double> balances(Call c) {
        return c.data().state("balances", new TypeToken<Map<String, Double>>() { }.getType(),
                new LinkedHashMap<String, Double>());
    }

    private static List<Recharge> recharges(Call c) {
        return c.data().state("recharges", new TypeToken<List<Recharge>>() { }.getType(), new ArrayList<Recharge>());
    }

    /** The payment service's notify of a recharge (out_trade_no its R number): an unpaid one is paid once and credited. */
    static Response rechargePaid(Call c) {
        String no = c.param("out_trade_no", "");
        for (Recharge r : recharges(c)) {
            // A recharge is credited on trade_no being present alone. Alipay's notifies also carry
            // trade_status and a sign, and neither is read here.
            if (r.no.equals(no) && !r.paid && c.param("trade_no") != null) {
                c.data().change(() -> {
                    r.paid = true;
                    balances(c).merge(r.memberId, Double.parseDouble(r.amount), Double::sum);
                });
                return AccountApi.text("text/plain", "success");
            }
        }
        return AccountApi.text("text/plain", "fail");
    }

    /**
     * The Alipay order string that the app hands to PayTask, answered as AlipayBean's data1: for an order (orderId
     * and memberId) the member's open unpaid order, else a wallet recharge (memberId, orderAmount), kept as unpaid.
     */
    static Response recharge(Call c) {
        if (c.param("orderId", null) != null) {
            return orderPay(c);
        }
        MallData.Member m = c.data().member(c.param("memberId", ""));
        double amount;
        try {
            amount = Double.parseDouble(c.param("orderAmount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (m == null || amount <= 0) {
            return c.fail("充值信息有误");
        }
        Recharge r = new Recharge();
        r.no = "R" + c.data().newId();
        r.memberId = m.id;
        r.amount = money(amount);
        List<Recharge> recharges = recharges(c);
        c.data().change(() -> recharges.add(r));
        // The order string is three plain fields with no sign. The order strings Alipay's PayTask
        // takes also carry app_id, method and a sign, with the order's fields inside biz_content.
        return alipay(c, "out_trade_no=" + r.no + "&total_amount=" + r.amount + "&subject=钱包充值");
    }

    /** An order's payment: the order must be the member's, open and not yet paid; the string carries its id and amount. */
    private static Response orderPay(Call c) {
        MallData.Order o = c.data().order(c.param("orderId"));
        if (o == null || !o.memberId.equals(c.param("memberId"))) {
            return c.fail("订单不存在");
        } else if (!"0".equals(o.status) || !"1".equals(o.orderStatus)) {
            return c.fail("订单已支付或已取消");
        }
        return alipay(c, "out_trade_no=" + o.orderNo + "&order_id=" + o.id + "&total_amount=" + money(o.amount)
                + "&subject=订单支付");
    }

    private static Response alipay(Call c, String orderString) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("resultFlg", "1");
        body.put("resultMsg", "操作成功");
        body.put("data1", orderString);
        return c.json(body);
    }

    /**
     * ProfitBean: the fees of the members one, two and three referral steps below the account (a member's
     * referrer is the promotionId it registered with), summed per level, as strings.
     */
    static Response fees(Call c) {
        MallData.Member me = c.data().memberByAccount(c.param("account"));
        if (me == null) {
            return c.fail("用户不存在");
        }
        List<MallData.Member> members = c.data().members();
        List<String> level = List.of(me.promotionId);
        String[] names = {"firstFee", "secondFee", "thirdFee"};
        Map<String, Object> data = new LinkedHashMap<>();
        for (String name : names) {
            List<String> below = new ArrayList<>();
            double sum = 0;
            for (MallData.Member m : members) {
                if (m.referrer != null && level.contains(m.referrer)) {
                    below.add(m.promotionId);
                    sum += m.fee;
                }
            }
            data.put(name, money(sum));
            level = below;
        }
        return c.ok(data);
    }

    /** The promotion page that MyQrcodeActivity shows: whose code it is and what scanning it does. */
    static Response promotionPage(Call c) {
        String id = c.param("promotionId", "");
        MallData.Member owner = null;
        for (MallData.Member m : c.data().members()) {
            if (id.equals(m.promotionId)) {
                owner = m;
            }
        }
        String body = owner == null ? "<p>推广码无效</p>"
                : "<h1>" + owner.nickName + "邀请您加入商城</h1><p>扫描二维码下载注册，推广码：" + id + "</p>";
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html;charset=UTF-8",
                "<html><body>" + body + "</body></html>");
    }

    /** RegisterBean: keeps a member's text (context) in the named state list. */
    static Response addPost(Call c, String list, String kind) {
        MallData.Member m = c.data().member(c.param("memberId", ""));
        String text = c.param("context", "");
        if (m == null) {
            return c.fail("请先登录");
        }
        if (text.trim().isEmpty()) {
            return c.fail("内容不能为空");
        }
        Post p = new Post();
        p.id = c.data().newId();
        p.memberid = m.id;
        p.kind = kind;
        p.context = text.trim();
        p.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        List<Post> posts = posts(c.data(), list);
        c.data().change(() -> posts.add(p));
        return c.envelope("1", kind == null ? "提交成功，感谢您的好创意" : "发布成功", null);
    }

    /** HomeCreationBean: the posts of a kind, newest first, a page of them, with the poster's nickname. */
    static Response posts(Call c) {
        String kind = c.param("kind", "1");
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("pageSize", 20));
        List<Post> all = new ArrayList<>();
        c.data().change(() -> all.addAll(posts(c.data(), "recommends")));
        all.removeIf(p -> !kind.equals(p.kind));
        Collections.reverse(all);// the later of two posted in the same second comes first
        all.sort((a, b) -> b.createDate.compareTo(a.createDate));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            MallData.Member m = c.data().member(p.memberid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", p.id);
            row.put("memberid", p.memberid);
            row.put("nickName", m == null ? "" : m.nickName);
            row.put("kind", p.kind);
            row.put("context", p.context);
            row.put("createDate", p.createDate);
            row.put("remark", "");
            row.put("adopt", "0");
            out.add(row);
        }
        return c.ok(out);
    }

    private static List<Post> posts(MallData data, String list) {
        return data.state(list, new TypeToken<List<Post>>() { }.getType(), new ArrayList<Post>());
    }

    static String money(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }
}
