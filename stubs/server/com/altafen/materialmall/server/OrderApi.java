// Replacement for the mall's HTTP server (can't be had): placing an order - the postage of goods to an address's
// city (the seed's "postage": city code -> fee of each goods line that is not delivered free; a city without one is
// not served) and the order itself, made from the goods sent, priced from MallData, kept as unpaid and taken out of
// the cart - in the shapes of the app's beans (FareBean, FirmOrderBean); then the member's orders through their
// states (OrderBean, OrderDetailBean, RegisterBean, RefundAddressBean, GoodsEvaluateBean): cancel, remind, confirm,
// delete, refund, evaluate. The order leaves "unpaid" only when the payment service notifies the mall
// (/mall/Alipay/notify.htm, Alipay's out_trade_no and trade_no; a recharge's number goes to MyApi); the merchant's
// side delivers (/stub/deliver) and agrees to the refunds asked (/stub/refund), both by orderNo, as a test calls them.
package com.altafen.materialmall.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public final class OrderApi {

    private OrderApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/goods/getPostAmount.htm", OrderApi::postAmount);
        s.route("/mall/order/submitOrder.htm", OrderApi::submitOrder);
        s.route("/mall/order/getOrderList.htm", OrderApi::orderList);
        s.route("/mall/order/getOrderDetail.htm", OrderApi::orderDetail);
        s.route("/mall/order/readyToCancel.htm", c -> act(c,
                o -> "0".equals(o.status) && "1".equals(o.orderStatus) ? null : "订单已支付或已取消，不能取消",
                o -> {
                    o.orderStatus = "0";
                    o.closeTime = now();
                }, "取消订单成功"));
        s.route("/mall/order/readyToRemindGoods.htm", c -> act(c,
                o -> !"1".equals(o.status) ? "订单不在待发货状态" : o.reminded ? "您已提醒过卖家发货，请耐心等待" : null,
                o -> o.reminded = true, "已提醒卖家发货"));
        s.route("/mall/order/readToConfirm.htm", c -> act(c, o -> "2".equals(o.status) ? null : "订单不在待收货状态",
                o -> {
                    o.status = "3";
                    o.confirmTime = now();
                }, "确认收货成功"));
        s.route("/mall/order/deleteOrder.htm", c -> act(c,
                o -> "0".equals(o.orderStatus) || "4".equals(o.status) || isRefund(o) == 1 ? null : "订单未完成，不能删除",
                o -> o.deleted = true, "删除订单成功"));
        s.route("/mall/order/orderRefund.htm", OrderApi::refund);
        s.route("/mall/order/moneyRefund.htm", OrderApi::refund);
        s.route("/mall/goods/getRefundBackAddress.htm", OrderApi::returnAddress);
        s.route("/mall/order/readyToAlreadyRemark.htm", OrderApi::evaluate);
        s.route("/mall/recommend/getEvaluate.htm", OrderApi::evaluations);
        s.route("/mall/Alipay/notify.htm", OrderApi::paid);
        s.route("/stub/deliver", c -> merchant(c, o -> "1".equals(o.status) && isRefund(o) == 0, o -> o.status = "2"));
        s.route("/stub/refund", c -> merchant(c, o -> isRefund(o) == 2, o -> o.lines.stream()
                .filter(l -> "2".equals(l.refund)).forEach(l -> {
                    l.refund = "1";
                    l.refundTime = now();
                })));
    }

    /** The seed's postage: served city code -> the fee of a goods line sent there. */
    static Map<String, String> postage(MallData data) {
        return data.section("postage", new TypeToken<Map<String, String>>() { }.getType());
    }

    /** The fee of a goods line sent to the city of an area (or a city): "0" when delivered free, null when not served. */
    static String postFee(MallData data, MallData.Goods g, String zoneCode) {
        MallData.Zone z = data.zone(zoneCode);
        String fee = z == null ? null : postage(data).get(z.level == 3 ? z.parentCode : z.code);
        return fee == null || !g.delivery ? fee : "0";
    }

    /**
     * Postage (FareBean, String resultFlg) of each goods in goodsIds (a JSON list of {goodsId, goodsCount}) to the
     * address's city: one entry per goods in the same order, postFee "0" free, "-1" the area is not served.
     */
    static Response postAmount(Call c) {
        MallData data = c.data();
        AddressApi.Address a = AddressApi.address(data, c.param("addressId", ""));
        if (a == null) {
            return c.fail("收货地址不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(c.param("goodsIds", "[]")).getAsJsonArray()) {
            MallData.Goods g = data.goods(e.getAsJsonObject().get("goodsId").getAsString());
            if (g == null) {
                return c.fail("商品不存在");
            }
            String fee = postFee(data, g, a.zoneCode);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", g.id);
            m.put("cal", a.zoneCode);
            m.put("postFee", fee == null ? "-1" : fee);
            out.add(m);
        }
        return c.ok(out);
    }

    /**
     * A new order (FirmOrderBean, String resultFlg) of the goods lines in pgcArray ({goodsId, goodsCount,
     * goodsMainProperty, salesProId}) to the receiver in zoneCode: each line at the goods' price less its promotion
     * (满 fullMoney 减 supMoney on the line), plus the postage. It is unpaid, and the cart lines of the same goods and
     * property leave the cart.
     */
    static Response submitOrder(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        if (data.member(memberId) == null) {
            return c.fail("请先登录");
        } else if (c.param("receiverName", "").trim().isEmpty() || c.param("receiverMobile", "").trim().isEmpty()) {
            return c.fail("请选择收货地址");
        }
        MallData.Order o = new MallData.Order();
        List<String> cartLines = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(c.param("pgcArray", "[]")).getAsJsonArray()) {
            JsonObject j = e.getAsJsonObject();
            MallData.Goods g = data.goods(text(j, "goodsId"));
            int count = Integer.parseInt(text(j, "goodsCount"));
            String fee = g == null ? null : postFee(data, g, c.param("zoneCode", ""));
            if (g == null || count <= 0) {
                return c.fail("商品信息有误");
            } else if (fee == null) {
                return c.fail("该地址不在配送区域内");
            }
            MallData.OrderLine l = new MallData.OrderLine();
            l.goodsId = g.id;
            l.name = g.name;
            l.image = MallData.imageUrl(g.logo());
            l.property = property(text(j, "goodsMainProperty"));
            l.count = count;
            l.price = g.sellPrice;
            MallData.Promotion p = CartApi.promotion(data, g.id, text(j, "salesProId"));
            double total = g.sellPrice * count;
            l.amount = p != null && total >= Double.parseDouble(p.fullMoney) ? total - Double.parseDouble(p.supMoney) : total;
            l.orderGoodsRtId = data.newId();
            l.context = p == null ? "" : p.context;
            l.fare = Double.parseDouble(fee);
            o.lines.add(l);
            o.postFee += Double.parseDouble(fee);
            o.amount += l.amount + Double.parseDouble(fee);
            data.change(() -> data.cart(memberId).stream()
                    .filter(cl -> cl.goodsId.equals(l.goodsId) && property(cl.property).equals(l.property))
                    .forEach(cl -> cartLines.add(cl.id)));
        }
        if (o.lines.isEmpty()) {
            return c.fail("请选择要购买的商品");
        }
        Date now = new Date();
        o.id = data.newId();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now) + o.id;
        o.parentOrderId = o.id;
        o.memberId = memberId;
        o.receiverName = c.param("receiverName").trim();
        o.receiverMobile = c.param("receiverMobile").trim();
        o.receiverAddress = c.param("receiverAddress", "");
        o.zoneCode = c.param("zoneCode");
        o.remark = c.param("remark", "");
        o.status = "0";
        o.orderStatus = "1";
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now);
        data.placeOrder(o, cartLines);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("status", o.status);
        m.put("memberId", memberId);
        m.put("orderNo", o.orderNo);
        m.put("createDate", o.createTime);
        m.put("updateDate", o.createTime);
        m.put("goodsAmount", String.format(Locale.ROOT, "%.2f", o.amount));
        m.put("parentOrderId", o.parentOrderId);
        return c.ok(m);
    }

    /** The member's orders of a tab (OrderBean, String resultFlg), the latest first, one page; none answers 0. */
    static Response orderList(Call c) {
        String tab = c.param("orderStatus", "");
        List<Map<String, Object>> out = new ArrayList<>();
        c.data().change(() -> {
            List<MallData.Order> orders = new ArrayList<>(c.data().orders(c.param("memberId", "")));
            Collections.reverse(orders);
            orders.removeIf(o -> o.deleted || !tab.isEmpty() && !(tab.equals(o.status) && "1".equals(o.orderStatus)
                    && (!"1".equals(tab) || isRefund(o) == 0)));
            for (MallData.Order o : GoodsApi.page(c, orders)) {
                Map<String, Object> m = orderFields(o);
                List<Map<String, Object>> lines = new ArrayList<>();
                o.lines.forEach(l -> lines.add(lineFields(o, l)));
                m.put("orderList", lines);
                out.add(m);
            }
        });
        return out.isEmpty() ? c.fail("暂无订单") : c.ok(out);
    }

    /** An order of the member as OrderDetailBean's rows: one a goods line, each with the order's fields. */
    static Response orderDetail(Call c) {
        MallData.Order o = c.data().order(c.param("orderId", ""));
        if (o == null || o.deleted || !o.memberId.equals(c.param("memberId"))) {
            return c.fail("订单不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        c.data().change(() -> o.lines.forEach(l -> {
            Map<String, Object> m = orderFields(o);
            m.putAll(lineFields(o, l));
            m.put("fare", o.postFee);
            out.add(m);
        }));
        return c.ok(out);
    }

    private static Map<String, Object> orderFields(MallData.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("orderNo", o.orderNo);
        m.put("parentOrderId", o.parentOrderId);
        m.put("status", o.status);
        m.put("orderStatus", o.orderStatus);
        m.put("isRefund", isRefund(o));
        m.put("orderCount", String.valueOf(o.lines.stream().mapToInt(l -> l.count).sum()));
        m.put("orderAmount", MyApi.money(o.amount));
        m.put("data5", MyApi.money(o.amount));
        m.put("fare", MyApi.money(o.postFee));
        m.put("receiverName", o.receiverName);
        m.put("receiverMobile", o.receiverMobile);
        m.put("tradeNo", o.tradeNo);
        m.put("createTime", o.createTime);
        m.put("confirmTime", o.confirmTime);
        m.put("closeingTime", o.closeTime);
        return m;
    }

    private static Map<String, Object> lineFields(MallData.Order o, MallData.OrderLine l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsId", l.goodsId);
        m.put("goodsName", l.name);
        m.put("logoUrl", l.image);
        m.put("goodsMainPro", l.property.replace(' ', ','));
        m.put("goodsCount", String.valueOf(l.count));
        m.put("singlePrice", MyApi.money(l.price));
        m.put("goodsAmount", MyApi.money(l.amount));
        m.put("goodsTotalAmount", MyApi.money(l.amount));
        m.put("fare", MyApi.money(l.fare));
        m.put("context", l.context);
        m.put("payTime", o.payTime);
        m.put("orderGoodsRtId", l.orderGoodsRtId);
        m.put("data3", l.evaluation == null ? "0" : "1");
        m.put("goodsRejectedStatus", l.refund == null ? "0" : l.refund);
        return m;
    }

    /** 2 while a refund of a line is asked, 1 once refunded, 0 none (OrderBean's isRefund). */
    static int isRefund(MallData.Order o) {
        return o.lines.stream().mapToInt(l -> l.refund == null ? 0 : "2".equals(l.refund) ? 2 : 1).max().orElse(0);
    }

    /** An action of the member on an order (orderId): refused with the message refusal gives, else the change. */
    private static Response act(Call c, Function<MallData.Order, String> refusal, Consumer<MallData.Order> change,
                                String done) {
        MallData.Order o = c.data().order(c.param("orderId", ""));
        String no = o == null || o.deleted ? "订单不存在" : refusal.apply(o);
        if (no != null) {
            return c.fail(no);
        }
        c.data().change(() -> change.accept(o));
        return c.envelope("1", done, null);
    }

    /**
     * A refund asked (RegisterBean) of a paid order not yet done: of the whole order (orderId) or of one goods line
     * (orderGoodsRtId; the reason sent is not kept); its lines wait for the merchant's agreement.
     */
    static Response refund(Call c) {
        MallData.Order o = c.param("orderId") != null ? c.data().order(c.param("orderId")) : lineOrder(c);
        List<MallData.OrderLine> lines = new ArrayList<>();
        if (o != null) {
            o.lines.stream().filter(l -> c.param("orderId") != null || l.orderGoodsRtId.equals(c.param("orderGoodsRtId")))
                    .forEach(lines::add);
        }
        if (o == null || o.deleted || lines.isEmpty()) {
            return c.fail("订单不存在");
        } else if (!List.of("1", "2", "3").contains(o.status) || lines.stream().anyMatch(l -> l.refund != null)) {
            return c.fail("该商品已申请退款或不能退款");
        }
        c.data().change(() -> lines.forEach(l -> l.refund = "2"));
        return c.envelope("1", "退款申请已提交，请等待商家处理", null);
    }

    /** The order that holds the line orderGoodsRtId, or null. */
    private static MallData.Order lineOrder(Call c) {
        return c.data().orderOfLine(c.param("orderGoodsRtId", ""));
    }

    /** Where goods go back (RefundAddressBean): the seed's returnAddress, for a goods the mall sells. */
    static Response returnAddress(Call c) {
        if (c.data().goods(c.param("goodsId", "")) == null) {
            return c.fail("商品不存在");
        }
        Map<String, String> address = c.data().section("returnAddress", new TypeToken<Map<String, String>>() { }.getType());
        return c.ok(List.of(address));
    }

    /**
     * The member's evaluation of a received goods line (orderGoodsRtId, one of favourableComment, neutralComment,
     * negativeComment "1"): kept on the line and among the goods' remarks; the order is done once every line is.
     */
    static Response evaluate(Call c) {
        MallData.Order o = lineOrder(c);
        String level = "1".equals(c.param("favourableComment")) ? "1" : "1".equals(c.param("neutralComment")) ? "2"
                : "1".equals(c.param("negativeComment")) ? "3" : null;
        MallData.OrderLine l = o == null ? null : o.lines.stream()
                .filter(x -> x.orderGoodsRtId.equals(c.param("orderGoodsRtId"))).findFirst().get();
        if (l == null || o.deleted) {
            return c.fail("订单不存在");
        } else if (!"3".equals(o.status) || l.evaluation != null || level == null) {
            return c.fail("该商品已评价或不能评价");
        }
        MallData.Remark r = new MallData.Remark();
        r.goodsId = l.goodsId;
        r.memberId = o.memberId;
        r.level = level;
        r.context = "";
        r.createDate = now();
        c.data().change(() -> {
            l.evaluation = level;
            l.evaluateTime = r.createDate;
            if (o.lines.stream().allMatch(x -> x.evaluation != null)) {
                o.status = "4";
                o.closeTime = r.createDate;
            }
        });
        c.data().addRemark(r);
        return c.envelope("1", "评价成功", null);
    }

    /** My evaluations (GoodsEvaluateBean): the member's evaluated goods lines, the latest first, one page. */
    static Response evaluations(Call c) {
        List<Map<String, Object>> all = new ArrayList<>();
        c.data().change(() -> {
            for (MallData.Order o : c.data().orders(c.param("userId", ""))) {
                o.lines.stream().filter(l -> l.evaluation != null).forEach(l -> {
                    Map<String, Object> m = lineFields(o, l);
                    m.put("goodsMainPro", l.property);
                    m.put("goodsAmout", MyApi.money(l.price));
                    m.put("favourableComment", "1".equals(l.evaluation) ? "1" : "0");
                    m.put("neutralComment", "2".equals(l.evaluation) ? "1" : "0");
                    m.put("negativeComment", "3".equals(l.evaluation) ? "1" : "0");
                    m.put("evaluateTime", l.evaluateTime);
                    all.add(0, m);
                });
            }
        });
        all.sort((a, b) -> ((String) b.get("evaluateTime")).compareTo((String) a.get("evaluateTime")));
        List<Map<String, Object>> out = GoodsApi.page(c, all);
        return out.isEmpty() ? c.fail("暂无评价") : c.ok(out);
    }

    /** The payment service's notify (Alipay: out_trade_no = orderNo, trade_no its own): the open order is paid. */
    static Response paid(Call c) {
        MallData.Order o = c.data().orderByNo(c.param("out_trade_no", ""));
        if (o == null) {
            return MyApi.rechargePaid(c);
        } else if (!"0".equals(o.status) || !"1".equals(o.orderStatus) || c.param("trade_no") == null) {
            return AccountApi.text("text/plain", "fail");
        }
        c.data().change(() -> {
            o.status = "1";
            o.tradeNo = c.param("trade_no");
            o.payTime = now();
        });
        return AccountApi.text("text/plain", "success");
    }

    /** What the merchant's side does to an order (orderNo) when allowed. */
    private static Response merchant(Call c, Predicate<MallData.Order> allowed,
                                     Consumer<MallData.Order> change) {
        MallData.Order o = c.data().orderByNo(c.param("orderNo", ""));
        if (o == null || !allowed.test(o)) {
            return c.fail("订单状态不对");
        }
        c.data().change(() -> change.accept(o));
        return c.ok(null);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String text(JsonObject j, String name) {
        JsonElement e = j.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A property string in any of the app's forms ("a  b ", "a,b,", ",a,b") as its values joined by one space. */
    static String property(String p) {
        return String.join(" ", p.split("[ ,]+")).trim();
    }
}
