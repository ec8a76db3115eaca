// Replacement for the mall's HTTP server (can't be had): the quick-pay service's card binding (AddCardActivity posts
// memberId, cardNo, name, telephone; it reads RegisterBean, String resultFlg). A member's bound cards are kept in
// MallData's state "bankCards" (member id -> cards). The app's code reaches no quick-pay charge, so none is served.
package com.altafen.materialmall.server;

import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayApi {

    /** A bank card bound to a member for quick pay. */
    public static class BankCard {
        public String cardNo;
        public String name;
        public String telephone;
    }

    private PayApi() {
    }

    public static void register(MallServer s) {
        s.route("/add/pay/xyPay.htm", PayApi::bindCard);
    }

    /** Member id -> the member's bound cards (live: change it under MallData.change). */
    public static Map<String, List<BankCard>> cards(MallData data) {
        return data.state("bankCards", new TypeToken<Map<String, List<BankCard>>>() { }.getType(),
                new LinkedHashMap<String, List<BankCard>>());
    }

    /** Binds a card to a member; a card the member has already bound is refused. */
    static Response bindCard(Call c) {
        MallData data = c.data();
        String memberId = c.param("memberId", "");
        if (data.member(memberId) == null) {
            return c.fail("用户不存在");
        }
        BankCard card = new BankCard();
        card.cardNo = c.param("cardNo", "");
        card.name = c.param("name", "");
        card.telephone = c.param("telephone", "");
        Map<String, List<BankCard>> all = cards(data);
        boolean[] bound = new boolean[1];
        data.change(() -> {
            List<BankCard> cards = all.computeIfAbsent(memberId, k -> new ArrayList<>());
            bound[0] = cards.stream().noneMatch(b -> b.cardNo.equals(card.cardNo)) && cards.add(card);
        });
        return bound[0] ? c.envelope("1", "绑定银行卡成功", null) : c.fail("该银行卡已绑定");
    }
}
