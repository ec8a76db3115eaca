// Replacement for the mall's HTTP server (can't be had): the account endpoints (image code, SMS gateway,
// register, log in, retrieve and change the password, profile), working on MallData's members. The image
// code is kept in the caller's session and checked when the SMS is asked for; the SMS code is made by the
// app and kept by the gateway (MallData.sendSms): register and findPassword need the last one sent to the
// number (smsValidationCode), and /stub/sms lets a test read what a user receives.
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountApi {

    /** Where a member's QR code leads (the app adds ?promotionId=...). */
    static final String QR_CODE_URL = "http://mall-share.example/register.htm";
    /** Session key of the image code. */
    static final String IMAGE_CODE = "imageCode";
    /** Segments a..g of a seven-segment digit 0-9 (bit 0 = a, the top one). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    public static void register(MallServer s) {
        s.route("/mall/member/login.htm", AccountApi::login);
        s.route("/mall/sms/validateCode.htm", AccountApi::imageCode);
        s.route("/mall/member/isRegister.htm", AccountApi::isRegister);
        s.route("/mall/sms/smsDock.htm", AccountApi::smsDock);
        s.route("/mall/member/register.htm", AccountApi::registerMember);
        s.route("/mall/member/findPassword.htm", AccountApi::findPassword);
        s.route("/mall/member/resetPassword.htm", AccountApi::resetPassword);
        s.route("/mall/member/getPersonDetail.htm", AccountApi::personDetail);
        s.route("/mall/member/getUpdatePersonal.htm", AccountApi::updatePersonal);
        s.route("/registerpro.html", c -> text("text/html", "<html><body><h1>注册协议</h1>"
                + "<p>注册即表示您同意本商城的服务条款。</p></body></html>"));
        // read-only, for tests: what the user reads off the image and off the phone
        s.route("/stub/imageCode", c -> text("text/plain", String.valueOf(c.session().get(IMAGE_CODE))));
        s.route("/stub/sms", c -> text("text/plain", String.valueOf(c.data().lastSms(c.param("mobile")))));
    }

    /** account (or mobile) + password -> the member (bean Register: int resultFlg). */
    static Response login(Call c) {
        MallData.Member m = c.data().memberByAccount(c.param("account"));
        if (m == null || !m.password.equals(c.param("password"))) {
            return c.failInt("账号或密码错误");
        }
        return c.envelope(1, "登录成功", member(m));
    }

    /** The member as bean Register reads it (id a number). */
    private static Map<String, Object> member(MallData.Member m) {
        Map<String, Object> data = profile(m);
        data.put("id", Integer.parseInt(m.id));
        data.put("promotionId", m.promotionId);
        data.put("qrCodeUrl", QR_CODE_URL);
        return data;
    }

    /** The member as bean UserInfo reads it. */
    private static Map<String, Object> profile(MallData.Member m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", m.account);
        data.put("headPath", MallData.imageUrl(m.headPath));
        data.put("nickName", m.nickName);
        data.put("sex", m.sex);
        return data;
    }

    /** A new 4-digit code, kept in the session, drawn as a PNG (seven-segment digits: no fonts needed). */
    static Response imageCode(Call c) throws Exception {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        c.session().put(IMAGE_CODE, code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x33, 0x44, 0x99));
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 8 + i * 23;
            int[][] rects = {{x, 6, 16, 3}, {x + 13, 6, 3, 14}, {x + 13, 20, 3, 14}, {x, 31, 16, 3},
                    {x, 20, 3, 14}, {x, 6, 3, 14}, {x, 19, 16, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return bytes("image/png", out.toByteArray());
    }

    /** SimpleResultBean: "1" = not registered yet, "0" = registered. */
    static Response isRegister(Call c) {
        return c.data().memberByAccount(c.param("account")) == null
                ? c.envelope("1", "该手机号尚未注册", null) : c.envelope("0", "该手机号已注册", null);
    }

    /** The SMS gateway: checks the session's image code, then keeps the message (RegisterBean). */
    static Response smsDock(Call c) {
        Object code = c.session().get(IMAGE_CODE);
        if (code == null || !code.toString().equalsIgnoreCase(c.param("imageValidationCode", ""))) {
            return c.fail("图片验证码错误");
        }
        c.data().sendSms(c.param("telephoneNo"), c.param("content"));
        return c.envelope("1", "验证码已发送", null);
    }

    /** A new member (bean Register: int resultFlg; id, promotionId, qrCodeUrl). */
    static Response registerMember(Call c) {
        String account = c.param("account");
        if (!smsCodeRight(c, account)) {
            return c.failInt("短信验证码错误");
        }
        if (c.data().memberByAccount(account) != null) {
            return c.failInt("该手机号已注册");
        }
        MallData.Member m = new MallData.Member();
        m.account = account;
        m.mobile = account;
        m.password = c.param("password");
        m.nickName = "";
        m.sex = "";
        m.headPath = "";
        m.id = c.data().newId();
        m.promotionId = "P" + m.id;
        m.referrer = c.param("promotionNo", null);
        c.data().addMember(m);
        return c.envelope(1, "注册成功", member(m));
    }

    /** A forgotten password set anew (RegisterBean). */
    static Response findPassword(Call c) {
        MallData.Member m = c.data().memberByAccount(c.param("account"));
        if (!smsCodeRight(c, c.param("account"))) {
            return c.fail("短信验证码错误");
        }
        if (m == null) {
            return c.fail("该手机号尚未注册");
        }
        c.data().change(() -> m.password = c.param("newPassword"));
        return c.envelope("1", "密码已找回，请重新登录", null);
    }

    /** The code the user typed is the last one the gateway sent to the number. */
    private static boolean smsCodeRight(Call c, String mobile) {
        String sent = c.data().lastSms(mobile);
        return sent != null && sent.equals(c.param("smsValidationCode"));
    }

    /** The password changed when the old one is right (RegisterBean). */
    static Response resetPassword(Call c) {
        MallData.Member m = c.data().memberByAccount(c.param("account"));
        if (m == null || !m.password.equals(c.param("oldPassword"))) {
            return c.fail("原密码输入错误");
        }
        c.data().change(() -> m.password = c.param("newPassword"));
        return c.envelope("1", "密码修改成功", null);
    }

    /** The member's profile (UserInfo: String resultFlg). */
    static Response personDetail(Call c) {
        MallData.Member m = c.data().member(c.param("memberId", ""));
        return m == null ? c.fail("用户不存在") : c.ok(profile(m));
    }

    /**
     * Profile change (multipart): a non-blank nickName or sex replaces the old one, a non-empty headFile
     * becomes the avatar, served at its own path; answers the whole profile (UserInfo).
     */
    static Response updatePersonal(Call c) {
        MallData.Member m = c.data().member(c.param("memberId", ""));
        if (m == null) {
            return c.fail("用户不存在");
        }
        String nickName = c.param("nickName", null);
        String sex = c.param("sex", null);
        byte[] head = c.file("headFile");
        String headPath = head == null || head.length == 0 ? null : "/upload/head-" + m.id + "-" + c.data().newId() + ".jpg";
        if (headPath != null) {
            c.server().route(headPath, x -> bytes("image/jpeg", head));
        }
        c.data().change(() -> {
            m.nickName = nickName == null ? m.nickName : nickName;
            m.sex = sex == null ? m.sex : sex;
            m.headPath = headPath == null ? m.headPath : headPath;
        });
        return c.envelope("1", "修改成功", profile(m));
    }

    private static Response bytes(String type, byte[] b) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(b), b.length);
    }

    static Response text(String type, String s) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type + ";charset=UTF-8", s);
    }
}
