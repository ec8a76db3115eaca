// Replacement for the mall's HTTP server (can't be had): the account endpoints (log in, ...), working on
// MallData's members.
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountApi {

    /** Where a member's QR code leads (the app adds ?promotionId=...). */
    static final String QR_CODE_URL = "http://mall-share.example/register.htm";

    private AccountApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/member/login.htm", AccountApi::login);
    }

    /** account (or mobile) + password -> the member (LoginActivity: int resultFlg). */
    static Response login(Call c) {
        MallData.Member m = c.data().memberByAccount(c.param("account"));
        if (m == null || !m.password.equals(c.param("password"))) {
            return c.failInt("账号或密码错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", Integer.parseInt(m.id));
        data.put("account", m.account);
        data.put("headPath", MallData.imageUrl(m.headPath));
        data.put("nickName", m.nickName);
        data.put("sex", m.sex);
        data.put("promotionId", m.promotionId);
        data.put("qrCodeUrl", QR_CODE_URL);
        return c.envelope(1, "登录成功", data);
    }
}
