// Replacement for the mall's HTTP server (can't be had): the shopping cart - a member's cart lines with their goods
// and promotions, a line deleted, a line's property and quantity changed - on MallData's carts, in the shapes of
// the app's beans (ShopCart, DeleteShopCart, ModifyShopCartBean).
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CartApi {

    private CartApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/shopCar/getSeeShopCar.htm", CartApi::seeShopCar);
        s.route("/mall/shopCar/getDelectShopCar.htm", CartApi::deleteShopCar);
        s.route("/mall/shopCar/getUpdateShopCar.htm", CartApi::updateShopCar);
    }

    /**
     * One page of the member's cart (ShopCart, String resultFlg): each line with its goods, the unit price
     * (singlePrice), what the line costs (activePrice = unit price x count) and its promotion. An empty page
     * answers 0, so that the app clears its list.
     */
    static Response seeShopCar(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        List<MallData.CartLine> lines = new ArrayList<>();
        data.change(() -> lines.addAll(data.cart(memberId)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.CartLine l : GoodsApi.page(c, lines)) {
            MallData.Goods g = data.goods(l.goodsId);
            MallData.Promotion p = promotion(data, l.goodsId, l.promotionId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Long.parseLong(l.id));
            m.put("memberId", Long.parseLong(memberId));
            m.put("goodsId", l.goodsId);
            m.put("goodsName", g.name);
            m.put("logoUrl", MallData.imageUrl(g.logo()));
            m.put("goodsMainProperty", l.property);
            m.put("goodsCount", l.count);
            m.put("singlePrice", l.price);
            m.put("activePrice", l.price * l.count);
            m.put("salesPromotionId", l.promotionId);
            m.put("context", p == null ? "" : p.context);
            m.put("fullMoney", p == null ? "" : p.fullMoney);
            m.put("supMoney", p == null ? "" : p.supMoney);
            out.add(m);
        }
        return out.isEmpty() ? c.fail(lines.isEmpty() ? "购物车为空" : "没有更多数据了") : c.ok(out);
    }

    /** The promotion of that id among those that apply to the goods, or null. */
    static MallData.Promotion promotion(MallData data, String goodsId, String salesId) {
        for (MallData.Promotion p : data.promotions(goodsId)) {
            if (p.salesId.equals(salesId)) {
                return p;
            }
        }
        return null;
    }

    /** Takes a line out of the cart it is in (DeleteShopCart, int resultFlg). */
    static Response deleteShopCar(Call c) {
        return c.data().removeCartLine(c.param("shopCarId", "")) ? c.envelope(1, "删除成功", null)
                : c.failInt("购物车中没有这件商品");
    }

    /** A line of the member's cart gets the property string and count sent (ModifyShopCartBean, int resultFlg). */
    static Response updateShopCar(Call c) {
        MallData data = c.data();
        String id = c.param("shopCarId", "");
        MallData.CartLine[] line = new MallData.CartLine[1];
        data.change(() -> data.cart(c.param("memberId", "")).stream().filter(l -> l.id.equals(id)).findFirst()
                .ifPresent(l -> line[0] = l));
        MallData.Goods g = data.goods(c.param("goodsId", ""));
        int count = c.intParam("goodsCount", 0);
        if (line[0] == null || g == null || !g.id.equals(line[0].goodsId)) {
            return c.failInt("购物车中没有这件商品");
        } else if (count <= 0 || count > g.stock) {
            return c.failInt("商品数量有误或库存不足");
        }
        MallData.CartLine l = line[0];
        data.change(() -> {
            l.property = c.param("goodsMainProperty", l.property);
            l.count = count;
        });
        return c.envelope(1, "修改购物车成功", null);
    }
}
