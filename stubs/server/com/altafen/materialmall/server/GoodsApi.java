// Replacement for the mall's HTTP server (can't be had): browsing and goods - the category tree, goods lists
// (sort, filter, pages), search, the goods page (detail, evaluations, stock by property, promotions), the
// favourite toggle and adding to the cart - computed from MallData in the shapes of the app's beans
// (FenLeiBean1-3, MoreLvBean, ScreenBean, SearchBean, GoodsFirstPage, GoodsDetailsPro, GoodsEvalute, GoodsPro,
// GoodsPromotion, DeleteShopCart, AddShopCar). Also the page that the home tile 去源头看看 opens.
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class GoodsApi {

    /** The property names the app's stock query sends values for, by its parameter names. */
    private static final String[][] STOCK_PARAMS = {
            {"colorValue", "颜色"}, {"sizeValue", "尺码"}, {"standard", "规格"}, {"shape", "形状"}, {"dooValue", "门数"}};

    private GoodsApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/goods/getThreeKinds.htm", GoodsApi::threeKinds);
        s.route("/mall/goods/getMoreHotGoods.htm", GoodsApi::moreHotGoods);
        s.route("/mall/kinds/getKindsProperty.htm", GoodsApi::kindsProperty);
        s.route("/mall/goods/getMaterialIndexCondition.htm", GoodsApi::search);
        s.route("/mall/goods/goodsIndexHome.htm", GoodsApi::goodsIndexHome);
        s.route("/mall/goods/goodsDetail.htm", GoodsApi::goodsDetail);
        s.route("/mall/goods/getGoodsRemark.htm", GoodsApi::goodsRemark);
        s.route("/mall/goods/getGoodsStock.htm", GoodsApi::goodsStock);
        s.route("/mall/goods/getSalesGoods.htm", GoodsApi::salesGoods);
        s.route("/mall/recommend/getAddHouse.htm", GoodsApi::addHouse);
        s.route("/mall/shopCar/getAddShopCar.htm", GoodsApi::addShopCar);
        s.route("/", GoodsApi::originPage);
    }

    /** Children of a category (parentId "0" = level 1): FenLeiBean1-3 (int resultFlg), id/pid/text/level. */
    static Response threeKinds(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.Category k : c.data().childCategories(c.param("parentId", "0"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", k.id);
            m.put("pid", k.parentId);
            m.put("text", k.name);
            m.put("level", k.level);
            out.add(m);
        }
        return out.isEmpty() ? c.failInt("没有下级分类") : c.okInt(out);
    }

    /**
     * A goods list (MoreLvBean, int resultFlg): a home floor's goods (dataId) or the goods under a category
     * (goodsKindId), filtered by a property value (mainPro), sorted by condition ("1" sales, "2" price, else
     * the seed's order), one page of pageSize. An empty page answers 0. Every goods of the seed is sold in
     * every city, so zoneCode takes nothing away.
     */
    static Response moreHotGoods(Call c) {
        MallData data = c.data();
        List<MallData.Goods> list = new ArrayList<>();
        String dataId = c.param("dataId", "");
        if (!dataId.isEmpty()) {
            MallData.Floor f = data.floor(dataId);
            for (String id : f == null ? new ArrayList<String>() : f.goods) {
                if (data.goods(id) != null) {
                    list.add(data.goods(id));
                }
            }
        } else if (!c.param("goodsKindId", "").isEmpty()) {
            list = data.goodsUnder(c.param("goodsKindId"));
        }
        String mainPro = c.param("mainPro", "");
        if (!mainPro.isEmpty()) {
            list.removeIf(g -> g.properties.values().stream().noneMatch(v -> v.contains(mainPro)));
        }
        if ("1".equals(c.param("condition"))) {
            list.sort(Comparator.comparingInt((MallData.Goods g) -> g.sales).reversed());
        } else if ("2".equals(c.param("condition"))) {
            list.sort(Comparator.comparingDouble(g -> g.sellPrice));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.Goods g : page(c, list)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("goodsName", g.name);
            m.put("sellPrice", g.sellPrice);
            m.put("path", MallData.imageUrl(g.logo()));
            m.put("isDelivery", g.delivery ? 1 : 0);
            out.add(m);
        }
        return out.isEmpty() ? c.failInt("没有更多商品") : c.okInt(out);
    }

    /** The filter of a category (ScreenBean, int resultFlg): the main (first) property of its goods, all values. */
    static Response kindsProperty(Call c) {
        MallData.Category kind = c.data().category(c.param("id"));
        String proName = null;
        Set<String> values = new LinkedHashSet<>();
        for (MallData.Goods g : kind == null ? new ArrayList<MallData.Goods>() : c.data().goodsUnder(kind.id)) {
            if (g.properties.isEmpty()) {
                continue;
            }
            if (proName == null) {
                proName = g.properties.keySet().iterator().next();
            }
            values.addAll(g.properties.getOrDefault(proName, new ArrayList<>()));
        }
        if (values.isEmpty()) {
            return c.failInt("无筛选条件");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("proName", proName);
        m.put("proValue", String.join(",", values));
        m.put("typeName", kind.name);
        return c.okInt(m);
    }

    /**
     * Search (SearchBean, int resultFlg; prices and isDelivery as strings). No word: the recommended goods
     * of the home floors in activeList; a word: the goods whose name, advert, brand or category holds it,
     * best sellers first, in goodsList. One page of pageSize; a word that finds nothing answers 0, a page
     * past the end answers 1 with no lists.
     */
    static Response search(Call c) {
        MallData data = c.data();
        String word = c.param("indexCondition", "").trim();
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (word.isEmpty()) {
            List<String[]> entries = new ArrayList<>();
            for (MallData.Floor f : data.floors()) {
                for (String id : f.goods) {
                    entries.add(new String[] {f.dataId + "-" + id, id});
                }
            }
            for (String[] e : page(c, entries)) {
                Map<String, Object> m = searchRow(data.goods(e[1]));
                m.put("id", e[0]);
                m.put("goodsId", e[1]);
                rows.add(m);
            }
            result.put("activeList", rows.isEmpty() ? null : rows);
        } else {
            List<MallData.Goods> found = new ArrayList<>();
            for (MallData.Goods g : data.goods()) {
                MallData.Category k = data.category(g.kind);
                if ((g.name + g.advert + g.brand + (k == null ? "" : k.name)).contains(word)) {
                    found.add(g);
                }
            }
            if (found.isEmpty()) {
                return c.failInt("没有找到“" + word + "”相关的商品");
            }
            found.sort(Comparator.comparingInt((MallData.Goods g) -> g.sales).reversed());
            for (MallData.Goods g : page(c, found)) {
                Map<String, Object> m = searchRow(g);
                m.put("id", g.id);
                rows.add(m);
            }
            result.put("goodsList", rows.isEmpty() ? null : rows);
        }
        return c.okInt(result);
    }

    static Map<String, Object> searchRow(MallData.Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsName", g.name);
        m.put("logoUrl", MallData.imageUrl(g.logo()));
        m.put("sellPrice", price(g.sellPrice));
        m.put("isDelivery", g.delivery ? "1" : "0");
        return m;
    }

    /**
     * The goods page (GoodsFirstPage, String resultFlg): goodsTop, month sales, favourite status for the
     * member ("" = not a favourite), promotions, the images (the first is the real photo), and the other goods
     * of its category. Empty lists go as null: the app takes an empty promotion list for "choose one".
     */
    static Response goodsIndexHome(Call c) {
        MallData data = c.data();
        MallData.Goods g = data.goods(c.param("goodsId"));
        if (g == null) {
            return c.fail("商品不存在");
        }
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("goodsName", g.name);
        top.put("goodsAdvert", g.advert);
        top.put("marketPrice", price(g.marketPrice));
        top.put("sellPrice", price(g.sellPrice));
        top.put("logoUrl", MallData.imageUrl(g.logo()));
        top.put("goodsInventory", g.stock);

        List<Map<String, Object>> files = new ArrayList<>();
        for (String image : g.images) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("relativePath", MallData.imageUrl(image));
            m.put("ord", String.valueOf(files.size() + 1));
            files.add(m);
        }
        List<Map<String, Object>> bargains = new ArrayList<>();
        for (MallData.Goods o : data.goodsUnder(g.kind)) {
            if (!o.id.equals(g.id)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("goodsName", o.name);
                m.put("goodsKindId", o.kind);
                m.put("isDelivery", o.delivery ? 1 : 0);
                m.put("logoUrl", MallData.imageUrl(o.logo()));
                m.put("sellPrice", o.sellPrice);
                bargains.add(m);
            }
        }
        List<Map<String, Object>> promotions = promotionRows(data, g.id);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("goodsTop", top);
        r.put("monthNumber", g.sales);
        r.put("status", data.favourites(c.param("memberId", "")).contains(g.id) ? "1" : "");
        r.put("salesPromotionList", promotions.isEmpty() ? null : promotions);
        r.put("fileDataList", files);
        r.put("goodsList", bargains.isEmpty() ? null : bargains);
        return c.ok(r);
    }

    private static List<Map<String, Object>> promotionRows(MallData data, String goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.Promotion p : data.promotions(goodsId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("salesId", p.salesId);
            m.put("goodsId", goodsId);
            m.put("context", p.context);
            m.put("fullMoney", p.fullMoney);
            m.put("supMoney", p.supMoney);
            m.put("status", "1");
            out.add(m);
        }
        return out;
    }

    /** Properties, brand and delivery cities (those with postage; GoodsDetailsPro, int resultFlg; values comma-joined). */
    static Response goodsDetail(Call c) {
        MallData data = c.data();
        MallData.Goods g = data.goods(c.param("goodsId"));
        if (g == null) {
            return c.failInt("商品不存在");
        }
        List<Map<String, Object>> pros = new ArrayList<>();
        for (Map.Entry<String, List<String>> p : g.properties.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("proName", p.getKey());
            m.put("proValue", String.join(",", p.getValue()));
            m.put("goodsInventory", g.stock);
            m.put("logoUrl", MallData.imageUrl(g.logo()));
            m.put("sellPrice", g.sellPrice);
            m.put("brandName", g.brand);
            pros.add(m);
        }
        List<Map<String, Object>> zones = new ArrayList<>();
        for (MallData.Zone z : data.zones()) {
            if (z.level == 2 && OrderApi.postage(data).containsKey(z.code)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("zoneName", z.name);
                m.put("zoneId", z.code);
                m.put("zoneCode", Double.parseDouble(z.code));
                zones.add(m);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("goodsDetail", pros);
        r.put("logisticsList", zones);
        return c.okInt(r);
    }

    /** Share of good, moderate and bad evaluations in percent, and their number (GoodsEvalute, String resultFlg). */
    static Response goodsRemark(Call c) {
        List<MallData.Remark> remarks = c.data().remarks(c.param("goodsId", ""));
        double[] percent = new double[3];
        for (MallData.Remark r : remarks) {
            int level = Integer.parseInt(r.level);
            percent[level - 1] += 100.0 / remarks.size();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsRemark", percent[0]);
        m.put("moderateRemark", percent[1]);
        m.put("badRemark", percent[2]);
        m.put("totalSum", remarks.size());
        return c.ok(m);
    }

    /**
     * Stock of the chosen property values (GoodsPro, int resultFlg): the goods' stock is spread over every
     * combination of its property values; the rows of the combinations that hold each value sent are answered
     * (a value not sent, or a property the app doesn't send, matches all). The app adds them up.
     */
    static Response goodsStock(Call c) {
        MallData.Goods g = c.data().goods(c.param("goodsId"));
        if (g == null) {
            return c.failInt("商品不存在");
        }
        List<Map<String, String>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Map.Entry<String, List<String>> p : g.properties.entrySet()) {
            List<Map<String, String>> next = new ArrayList<>();
            for (Map<String, String> combo : combos) {
                for (String v : p.getValue()) {
                    Map<String, String> m = new LinkedHashMap<>(combo);
                    m.put(p.getKey(), v);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < combos.size(); i++) {
            Map<String, String> combo = combos.get(i);
            boolean match = true;
            for (String[] sp : STOCK_PARAMS) {
                String v = c.param(sp[0], "");
                match &= v.isEmpty() || v.equals(combo.get(sp[1]));
            }
            if (match) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i + 1);
                m.put("goodsId", Long.parseLong(g.id));
                m.put("colorValue", String.join(" ", combo.values()));
                m.put("goodsStockCount", g.stock / combos.size() + (i < g.stock % combos.size() ? 1 : 0));
                m.put("logoUrl", MallData.imageUrl(g.logo()));
                m.put("sellPrice", g.sellPrice);
                out.add(m);
            }
        }
        return c.okInt(out);
    }

    /** The promotions of a goods (GoodsPromotion, String resultFlg). */
    static Response salesGoods(Call c) {
        List<Map<String, Object>> rows = promotionRows(c.data(), c.param("goodsId", ""));
        return rows.isEmpty() ? c.fail("该商品没有促销活动") : c.ok(rows);
    }

    /** Favourite on / off for each of goodsIds (comma-joined) of the member (DeleteShopCart, int resultFlg). */
    static Response addHouse(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        if (data.member(memberId) == null) {
            return c.failInt("请先登录");
        }
        List<String> ids = new ArrayList<>();
        for (String id : c.param("goodsIds", "").split(",")) {
            if (data.goods(id.trim()) == null) {
                return c.failInt("商品不存在");
            }
            ids.add(id.trim());
        }
        boolean added = false;
        for (String id : ids) {
            added = data.toggleFavourite(memberId, id);
        }
        return c.envelope(1, added ? "添加收藏成功" : "取消收藏成功", null);
    }

    /**
     * Adds goodsCount of the goods with the chosen property string and promotion to the member's cart, at the
     * goods' own price (AddShopCar, int resultFlg; the cart line in resultData).
     */
    static Response addShopCar(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        MallData.Goods g = data.goods(c.param("goodsId"));
        int count = c.intParam("goodsCount", 0);
        if (data.member(memberId) == null) {
            return c.failInt("请先登录");
        } else if (g == null) {
            return c.failInt("商品不存在");
        } else if (count <= 0) {
            return c.failInt("商品数量为0");
        } else if (count > g.stock) {
            return c.failInt("商品库存不足");
        }
        MallData.CartLine line = data.addToCart(memberId, g.id, c.param("goodsMainProperty", ""), count,
                g.sellPrice, c.param("salesPromotionId", "0"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", line.id);
        m.put("status", "1");
        m.put("memberId", memberId);
        m.put("goodsId", line.goodsId);
        m.put("goodsCount", String.valueOf(line.count));
        m.put("goodsMainProperty", line.property);
        m.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return c.envelope(1, "加入购物车成功", m);
    }

    /** http://www.shop.example/ (the home tile 去源头看看): the makers of the mall's goods and what they make. */
    static Response originPage(Call c) {
        Map<String, List<String>> brands = new LinkedHashMap<>();
        for (MallData.Goods g : c.data().goods()) {
            brands.computeIfAbsent(g.brand, k -> new ArrayList<>()).add(g.name);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>去源头看看</h1><p>厂家直供</p><ul>");
        for (Map.Entry<String, List<String>> b : brands.entrySet()) {
            html.append("<li>").append(b.getKey()).append("：").append(String.join("、", b.getValue())).append("</li>");
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html;charset=UTF-8",
                html.append("</ul></body></html>").toString());
    }

    /** One page of a list: page (from 1) and pageSize (10 when absent). */
    static <T> List<T> page(Call c, List<T> list) {
        int size = Math.max(1, c.intParam("pageSize", 10));
        int from = (Math.max(1, c.intParam("page", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static String price(double p) {
        return String.format(Locale.ROOT, "%.2f", p);
    }
}
