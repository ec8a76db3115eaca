/*
 * Builds the inputs for the red packet service's requests. Two methods copy fields of a TokenData
 * into a new key/value map, one for exchanging IM credentials for a token and one for exchanging a
 * host-server signature. Three methods build paged query addresses for packet detail, received
 * records and sent records. The only field is the lazily created shared instance.
 */
package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装请求参数
 */
public class ParamsBuilder {

    private static ParamsBuilder instance;

    /**
     * Creates the single instance on first call; synchronized so two threads racing on that first
     * call still get the same object.
     */
    public static synchronized ParamsBuilder getInstance() {
        if (instance == null) {
            instance = new ParamsBuilder();
        }
        return instance;
    }

    /** IM 账号换取 Token 的参数 */
    public Map<String, String> buildTokenParams(TokenData tokenData) {
        // Each call returns a new HashMap; a null field of tokenData is stored as a null value
        // rather than skipped, and a null tokenData throws NullPointerException at the first read.
        Map<String, String> params = new HashMap<>();
        params.put("AppKey", tokenData.appKey);
        params.put("AppUserId", tokenData.appUserId);
        params.put("ImUserId", tokenData.imUserId);
        params.put("ImToken", tokenData.imToken);
        return params;
    }

    /** 红包详情（也是发送超时后查红包状态）的地址：红包 ID，领取记录从第 offset 条起取 length 条 */
    public String buildPacketParams(String redPacketId, int offset, int length) {
        // Arguments are concatenated as given, without URL encoding; offset 0 and length 10 ask
        // for the first ten records, and the next page would use offset 10.
        return "https://rpv2.easemob.com/api/hongbao/detail?ID=" + redPacketId + "&Offset=" + offset + "&Length=" + length;
    }

    /** 收到的红包记录的地址：从第 offset 条起取 length 条 */
    public String buildReceivedParams(int offset, int length) {
        return "https://rpv2.easemob.com/api/hongbao/records/received?Offset=" + offset + "&Length=" + length;
    }

    /** 发出的红包记录的地址：从第 offset 条起取 length 条 */
    public String buildSendParams(int offset, int length) {
        return "https://rpv2.easemob.com/api/hongbao/records/sent?Offset=" + offset + "&Length=" + length;
    }

    /** 宿主服务端签名换取 Token 的参数 */
    public Map<String, String> buildSignParams(TokenData tokenData) {
        // Same shape as buildTokenParams, but it fills partner, user id, timestamp and sign for
        // the signature route.
        Map<String, String> params = new HashMap<>();
        params.put("Partner", tokenData.authPartner);
        params.put("AppUserId", tokenData.appUserId);
        params.put("Timestamp", tokenData.authTimestamp);
        params.put("Sign", tokenData.authSign);
        return params;
    }
}
