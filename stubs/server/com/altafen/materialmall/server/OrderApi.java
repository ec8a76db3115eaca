// Replacement for the mall's HTTP server (can't be had): placing an order - the postage of goods to an address's
// city (the seed's "postage": city code -> fee of each goods line that is not delivered free; a city without one is
// not served) and the order itself, made from the goods sent, priced from MallData, kept as unpaid and taken out of
// the cart - in the shapes of the app's beans (FareBean, FirmOrderBean).
package com.altafen.materialmall.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OrderApi {

    private OrderApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/goods/getPostAmount.htm", OrderApi::postAmount);
        s.route("/mall/order/submitOrder.htm", OrderApi::submitOrder);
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

    private static String text(JsonObject j, String name) {
        JsonElement e = j.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A property string in any of the app's forms ("a  b ", "a,b,", ",a,b") as its values joined by one space. */
    static String property(String p) {
        return String.join(" ", p.split("[ ,]+")).trim();
    }
}
