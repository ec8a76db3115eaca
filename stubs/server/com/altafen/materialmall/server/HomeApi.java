// Replacement for the mall's HTTP server (can't be had): the home page's endpoints (banner adverts, hot
// categories of the user's city, recommend floors), computed from MallData in the shapes of the app's
// beans AdverTopic, HotCategoryInf and GoodsRecommend (FragmentHome reads them).
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeApi {

    private HomeApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/recommend/getAdvertTopic.htm", HomeApi::advertTopic);
        s.route("/mall/goods/getHotKinds.htm", HomeApi::hotKinds);
        s.route("/mall/goods/getRecommendGoods.htm", HomeApi::recommendGoods);
        for (MallData.Advert a : s.data().adverts()) {
            if (a.url != null && !a.url.isEmpty()) {
                s.route(java.net.URI.create(a.url).getPath(), c -> advertPage(a));
            }
        }
    }

    /** The page a banner opens (AdActivity shows it): the advert's title and hint. */
    static Response advertPage(MallData.Advert a) {
        return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html;charset=UTF-8",
                "<html><body><h1>" + a.title + "</h1><p>" + a.hint + "</p></body></html>");
    }

    /**
     * Banner: bean AdverTopic (int resultFlg). FragmentHome shows headPath and opens sujectUrl on a tap
     * (it calls sujectUrl.equals(""), so an advert without a target must send "", never null).
     */
    static Response advertTopic(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.Advert a : c.data().adverts()) {
            String url = a.url == null ? "" : a.url;
            String image = MallData.imageUrl(a.image);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("ord", String.valueOf(a.ord));
            m.put("status", "1");
            m.put("type", a.type);
            m.put("headPath", image);
            m.put("path", a.image);
            m.put("relativePath", a.image);
            m.put("mobileFilePath", image);
            m.put("androidFilePath", image);
            m.put("iosFilePath", image);
            m.put("pcFilePath", image);
            m.put("sujectUrl", url);
            m.put("subjectUrl", url);
            m.put("subjectName", a.title);
            m.put("subjectHint", a.hint);
            m.put("subjectType", a.type);
            m.put("remark", a.title);
            out.add(m);
        }
        return c.okInt(out);
    }

    /**
     * Hot categories: bean HotCategoryInf (int resultFlg). zoneCode is the city name Baidu location
     * gives ("郑州市") or a city code; when it is missing or names no city of the seed, the seed's
     * defaultCity is used. Each id is a level-3 category id (the app passes it on as goodsKindId).
     */
    static Response hotKinds(Call c) {
        MallData data = c.data();
        MallData.Zone city = data.city(c.param("zoneCode"));
        if (city == null) {
            city = data.defaultCity();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (city != null) {
            int ord = 1;
            for (MallData.Category k : data.hotKinds(city.code)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", k.id);
                m.put("name", k.name);
                m.put("logoUrl", MallData.imageUrl(k.logo));
                m.put("parentId", k.parentId);
                m.put("level", String.valueOf(k.level));
                m.put("status", "1");
                m.put("ord", String.valueOf(ord++));
                m.put("data1", city.code);
                out.add(m);
            }
        }
        return c.okInt(out);
    }

    /**
     * Recommend floors: bean GoodsRecommend (String resultFlg "1"; sellPrice a number, everything else
     * strings; isDelivery "1" = free delivery - FragmentHome calls isDelivery.equals, so never null).
     */
    static Response recommendGoods(Call c) {
        MallData data = c.data();
        List<Map<String, Object>> floors = new ArrayList<>();
        for (MallData.Floor f : data.floors()) {
            List<Map<String, Object>> goods = new ArrayList<>();
            int ord = 1;
            for (String id : f.goods) {
                MallData.Goods g = data.goods(id);
                if (g == null) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", f.dataId + "-" + g.id);
                m.put("goodsId", g.id);
                m.put("dataId", f.dataId);
                m.put("goodsName", g.name);
                m.put("logoUrl", MallData.imageUrl(g.logo()));
                m.put("logoPath", g.logo() == null ? "" : g.logo());
                m.put("sellPrice", g.sellPrice);
                m.put("memberPrice", price(g.sellPrice));
                m.put("isDelivery", g.delivery ? "1" : "0");
                m.put("goodsNumber", String.valueOf(g.stock));
                m.put("sellNumber", String.valueOf(g.sales));
                m.put("status", g.stock > 0 ? "1" : "0");
                m.put("isActivity", "0");
                m.put("ord", String.valueOf(ord++));
                goods.add(m);
            }
            Map<String, Object> floor = new LinkedHashMap<>();
            floor.put("activityName", f.activityName);
            floor.put("dataId", f.dataId);
            floor.put("goodsList", goods);
            floors.add(floor);
        }
        return c.ok(floors);
    }

    private static String price(double p) {
        return String.format(java.util.Locale.ROOT, "%.2f", p);
    }
}
