// Replacement for the mall's HTTP server (can't be had): shipping addresses - a member's list (the default first),
// add, change (and make default), delete - and the province / city / area picker from the seed's zones, in the
// shapes of the app's beans (ReceiverAddressBean, RegisterBean, ProvicesBean). Addresses start from the seed's
// "addresses" section and are kept in MallData's state.
package com.altafen.materialmall.server;

import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AddressApi {

    /** A member's shipping address in an area (level-3 zone); isTrue "1" = the default one. */
    public static class Address {
        public String id;
        public String memberId;
        public String shipper;
        public String telephone;
        public String zoneCode;
        public String address;
        public String isTrue;
        public String createDate;
    }

    private AddressApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/delieverAddress/getList.htm", AddressApi::list);
        s.route("/mall/delieverAddress/saveAddress.htm", AddressApi::save);
        s.route("/mall/delieverAddress/getUpdateAddress.htm", AddressApi::update);
        s.route("/mall/delieverAddress/getDelectAddress.htm", AddressApi::delete);
        s.route("/mall/zone/getListZone.htm", AddressApi::zones);
    }

    static List<Address> addresses(MallData data) {
        return data.state("addresses", new TypeToken<List<Address>>() { }.getType(), new ArrayList<Address>());
    }

    /** An address by id, or null. */
    static Address address(MallData data, String id) {
        Address[] found = new Address[1];
        data.change(() -> addresses(data).stream().filter(a -> a.id.equals(id)).findFirst().ifPresent(a -> found[0] = a));
        return found[0];
    }

    /** "河南省郑州市金水区": the names of an area and the zones above it (a city named as its province once). */
    static String zoneName(MallData data, String code) {
        String name = "";
        for (MallData.Zone z = data.zone(code); z != null; z = data.zone(z.parentCode)) {
            name = name.startsWith(z.name) ? name : z.name + name;
        }
        return name;
    }

    /** The member's addresses, the default first (the order screen takes the first one). */
    static Response list(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        List<Address> mine = new ArrayList<>();
        data.change(() -> addresses(data).stream().filter(a -> a.memberId.equals(memberId)).forEach(mine::add));
        mine.sort((a, b) -> b.isTrue.compareTo(a.isTrue));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Address a : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("status", "1");
            m.put("shipper", a.shipper);
            m.put("telephone", a.telephone);
            m.put("address", a.address);
            m.put("memberId", a.memberId);
            m.put("isTrue", a.isTrue);
            m.put("createDate", a.createDate);
            m.put("zoneCode", a.zoneCode);
            m.put("zoneId", a.zoneCode);
            m.put("zoneName", zoneName(data, a.zoneCode));
            out.add(m);
        }
        return c.ok(out);
    }

    /** A new address (RegisterBean); the member's first one, or one sent with isTrue "1", becomes the default. */
    static Response save(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        if (data.member(memberId) == null) {
            return c.fail("请先登录");
        }
        Address a = new Address();
        a.id = data.newId();
        a.memberId = memberId;
        a.isTrue = c.param("isTrue", "0");
        a.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        String wrong = fill(c, a);
        if (wrong != null) {
            return c.fail(wrong);
        }
        List<Address> all = addresses(data);
        data.change(() -> {
            if (all.stream().noneMatch(o -> o.memberId.equals(memberId))) {
                a.isTrue = "1";
            }
            all.add(a);
            keepOneDefault(all, a);
        });
        return c.envelope("1", "添加收货地址成功", null);
    }

    /** Changes the member's address (RegisterBean); isTrue "1" makes it the default. */
    static Response update(Call c) {
        MallData data = c.data();
        Address a = address(data, c.param("addressId", ""));
        if (a == null || !a.memberId.equals(c.param("memberId", ""))) {
            return c.fail("收货地址不存在");
        }
        Address changed = new Address();
        String wrong = fill(c, changed);
        if (wrong != null) {
            return c.fail(wrong);
        }
        data.change(() -> {
            a.shipper = changed.shipper;
            a.telephone = changed.telephone;
            a.zoneCode = changed.zoneCode;
            a.address = changed.address;
            a.isTrue = c.param("isTrue", a.isTrue);
            keepOneDefault(addresses(data), a);
        });
        return c.envelope("1", "修改收货地址成功", null);
    }

    /** Takes the form's fields into the address; the message of what is missing or wrong, or null. */
    private static String fill(Call c, Address a) {
        a.shipper = c.param("shipper", "").trim();
        a.telephone = c.param("telephone", "").trim();
        a.zoneCode = c.param("zoneCode", "");
        a.address = c.param("address", "").trim();
        MallData.Zone area = c.data().zone(a.zoneCode);
        if (a.shipper.isEmpty() || a.address.isEmpty()) {
            return "请填写收货人和详细地址";
        } else if (!a.telephone.matches("1[3-9]\\d{9}")) {
            return "手机号码输入不正确";
        }
        return area == null || area.level != 3 ? "请选择所在地区" : null;
    }

    /** When the address is the default, the member's other addresses are not. */
    private static void keepOneDefault(List<Address> all, Address a) {
        if ("1".equals(a.isTrue)) {
            all.stream().filter(o -> o != a && o.memberId.equals(a.memberId)).forEach(o -> o.isTrue = "0");
        }
    }

    /** Deletes an address (RegisterBean); when it was the default, the member's first other address becomes it. */
    static Response delete(Call c) {
        MallData data = c.data();
        Address a = address(data, c.param("addressId", ""));
        if (a == null) {
            return c.fail("收货地址不存在");
        }
        data.change(() -> {
            List<Address> all = addresses(data);
            all.remove(a);
            if ("1".equals(a.isTrue)) {
                all.stream().filter(o -> o.memberId.equals(a.memberId)).findFirst().ifPresent(o -> o.isTrue = "1");
            }
        });
        return c.envelope("1", "删除成功", null);
    }

    /** The zones under parentId ("0" = the provinces) for the picker (ProvicesBean): id and code are the zone's code. */
    static Response zones(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallData.Zone z : c.data().childZones(c.param("parentId", "0"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", z.code);
            m.put("text", z.name);
            m.put("code", z.code);
            out.add(m);
        }
        return out.isEmpty() ? c.fail("没有下级地区") : c.ok(out);
    }
}
