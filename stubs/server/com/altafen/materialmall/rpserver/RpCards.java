// Part of the red packet stand-in RpServer (a payment service, not rebuilt): bank cards, pay password and identity. It
// answers from its own state: the card BINs and wallet users of the seed section "redPacketCards", the holder's real
// name, each user's bound cards, the bind requests waiting for their SMS code (the code is "sent" by keeping it:
// lastSms gives a test what the phone received), the verified binds that may set a pay password, and the ID photos.
package com.altafen.materialmall.rpserver;

import com.altafen.materialmall.server.MallData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public final class RpCards {

    static class Bin {
        String prefix, bankName, bankNo, quotaSingleItem, quotaSingleDay, color;
        int length;
    }

    static class Seed {
        List<Bin> bins;
        List<RpServer.User> users;
    }

    /** A bind request waiting for its SMS code. */
    private static class Bind {
        String user, cardNo, telephone, realName, idCard, code;
        Bin bin;
    }

    /** Telephone -> the last SMS code sent to it. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private final Seed seed = new MallData().section("redPacketCards", Seed.class);
    private final Map<String, Bind> binds = new HashMap<>();
    /** Proof of a verified bind (bindcard-verify's Captcha) -> user; reset-paypwd spends it. */
    private final Map<String, String> verified = new HashMap<>();
    private final Random random = new Random();
    private int nextCardId = 900;

    private RpCards() {
    }

    static void register(RpServer server, Map<String, Function<RpServer.Request, Object>> routes) {
        RpCards cards = new RpCards();
        for (RpServer.User u : cards.seed.users) {
            u.payPassword = u.payPassword == null ? null : RpServer.sha256(u.payPassword);
            server.users.put(u.id, u);
        }
        for (RpServer.User u : server.users.values()) {
            if (u.card != null && u.cards.isEmpty()) {
                u.cards.add(u.card);
            }
        }
        routes.put("/api/hongbao/realname/info", cards::realName);
        routes.put("/api/hongbao/payment/card-bin", cards::cardBin);
        routes.put("/api/hongbao/payment/bindcard-request", cards::bindRequest);
        routes.put("/api/hongbao/payment/bindcard-verify", cards::bindVerify);
        routes.put("/api/hongbao/payment/reset-paypwd", cards::resetPayPwd);
        routes.put("/api/hongbao/payment/cards", cards::list);
        routes.put("/api/hongbao/payment/card/remove", cards::remove);
        routes.put("/api/hongbao/id-photo", cards::idPhoto);
    }

    /** For a test: the SMS code the stand-in last sent to this phone (null when none was sent). */
    public static String lastSms(String telephone) {
        return SMS.get(telephone);
    }

    private Object realName(RpServer.Request r) {
        if (r.user.realName == null) {
            return RpServer.error("3010", "尚未实名认证");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RealName", r.user.realName);
        data.put("IDCard", r.user.idCard);
        return RpServer.ok(data);
    }

    private Bin bin(String cardNo) {
        for (Bin b : seed.bins) {
            if (cardNo.startsWith(b.prefix)) {
                return b;
            }
        }
        return null;
    }

    private Object cardBin(RpServer.Request r) {
        Bin b = bin(r.param("CardNo"));
        if (b == null) {
            return RpServer.error("3030", "暂不支持该银行的卡");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("BankName", b.bankName);
        data.put("CardNoLen", b.length);
        return RpServer.ok(data);
    }

    /** Checks the card and its holder, then sends a 6-digit code to the phone; answers the BillRef of the request. */
    private Object bindRequest(RpServer.Request r) {
        Bind bind = new Bind();
        bind.user = r.user.id;
        bind.cardNo = r.param("CardNo");
        bind.telephone = r.param("Telephone");
        bind.realName = r.param("Realname");
        bind.idCard = r.param("IDCard").toUpperCase();
        bind.bin = bin(bind.cardNo);
        if (bind.bin == null || bind.cardNo.length() != bind.bin.length) {
            return RpServer.error("3030", bind.bin == null ? "暂不支持该银行的卡" : "银行卡号有误");
        }
        if (bind.realName.isEmpty() || !bind.idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
            return RpServer.error("3032", "持卡人信息有误");
        }
        if (r.user.realName != null && !(r.user.realName.equals(bind.realName) && r.user.idCard.equals(bind.idCard))) {
            return RpServer.error("3033", "只能绑定本人的银行卡");
        }
        if (!bind.telephone.matches("1\\d{10}")) {
            return RpServer.error("3034", "手机号有误");
        }
        bind.code = String.format("%06d", random.nextInt(1000000));
        String billRef = "BC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        binds.put(billRef, bind);
        SMS.put(bind.telephone, bind.code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("BillRef", billRef);
        return RpServer.ok(data);
    }

    /** The code of the request's SMS binds the card (once) and makes the holder known; answers a proof for reset-paypwd. */
    private Object bindVerify(RpServer.Request r) {
        Bind bind = binds.get(r.param("BillRef"));
        if (bind == null || !bind.user.equals(r.user.id)) {
            return RpServer.error("3035", "请重新获取验证码");
        }
        if (!bind.code.equals(r.param("Captcha"))) {
            return RpServer.error("3036", "验证码错误");
        }
        binds.remove(r.param("BillRef"));
        RpServer.User u = r.user;
        u.realName = bind.realName;
        u.idCard = bind.idCard;
        if (find(u, bind.cardNo, true) == null) {
            RpServer.Card c = new RpServer.Card();
            c.cardId = "C" + nextCardId++;
            c.cardNo = bind.cardNo;
            c.bankNo = bind.bin.bankNo;
            c.bankName = bind.bin.bankName;
            c.telephone = bind.telephone;
            u.cards.add(c);
            u.card = u.cards.get(0);
        }
        String proof = UUID.randomUUID().toString();
        verified.put(proof, u.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Captcha", proof);
        return RpServer.ok(data);
    }

    private static RpServer.Card find(RpServer.User u, String key, boolean byNumber) {
        for (RpServer.Card c : u.cards) {
            if (key.equals(byNumber ? c.cardNo : c.cardId)) {
                return c;
            }
        }
        return null;
    }

    private Object resetPayPwd(RpServer.Request r) {
        if (!r.user.id.equals(verified.get(r.param("Captcha")))) {
            return RpServer.error("3037", "请先验证银行卡");
        }
        if (!r.param("PayPwd").matches("[0-9a-f]{64}")) {
            return RpServer.error("3038", "支付密码格式有误");
        }
        verified.remove(r.param("Captcha"));
        r.user.payPassword = r.param("PayPwd");
        return RpServer.ok(null);
    }

    private Object list(RpServer.Request r) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (RpServer.Card c : r.user.cards) {
            Bin b = bin(c.cardNo);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("CardId", c.cardId);
            card.put("Suffix", c.cardNo.substring(c.cardNo.length() - 4));
            card.put("BankName", c.bankName);
            card.put("QuotaSingleDay", b.quotaSingleDay);
            card.put("QuotaSingleItem", b.quotaSingleItem);
            card.put("Color", b.color);
            cards.add(card);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Cards", cards);
        return RpServer.ok(data);
    }

    /** Unbinds a card; the next card, if any, becomes the one for withdrawing. */
    private Object remove(RpServer.Request r) {
        RpServer.User u = r.user;
        RpServer.Card c = find(u, r.param("CardId"), false);
        if (c == null) {
            return RpServer.error("3022", "银行卡信息有误");
        }
        u.cards.remove(c);
        u.card = u.cards.isEmpty() ? null : u.cards.get(0);
        return RpServer.ok(null);
    }

    /** pic_1 and pic_2: Base64 of the GZip of a JPEG each; kept once both decode as images, and the review begins. */
    private Object idPhoto(RpServer.Request r) {
        byte[][] photos = new byte[2][];
        for (int i = 0; i < 2; i++) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(r.param("pic_" + (i + 1)))))) {
                photos[i] = in.readAllBytes();
                if (ImageIO.read(new ByteArrayInputStream(photos[i])) == null) {
                    throw new IOException("not an image");
                }
            } catch (IOException | IllegalArgumentException e) {
                return RpServer.error("3040", "身份证照片无法识别，请重新上传");
            }
        }
        r.user.idPhotos = photos;
        r.user.certificationStatus = 3;
        r.user.certificationMessage = "";
        return RpServer.ok(new LinkedHashMap<>());
    }
}
