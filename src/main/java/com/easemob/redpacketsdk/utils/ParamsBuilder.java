package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装请求参数
 */
public class ParamsBuilder {

    private static ParamsBuilder instance;

    public static synchronized ParamsBuilder getInstance() {
        if (instance == null) {
            instance = new ParamsBuilder();
        }
        return instance;
    }

    /** IM 账号换取 Token 的参数 */
    public Map<String, String> buildTokenParams(TokenData tokenData) {
        Map<String, String> params = new HashMap<>();
        params.put("AppKey", tokenData.appKey);
        params.put("AppUserId", tokenData.appUserId);
        params.put("ImUserId", tokenData.imUserId);
        params.put("ImToken", tokenData.imToken);
        return params;
    }

    /** 宿主服务端签名换取 Token 的参数 */
    public Map<String, String> buildSignParams(TokenData tokenData) {
        Map<String, String> params = new HashMap<>();
        params.put("Partner", tokenData.authPartner);
        params.put("AppUserId", tokenData.appUserId);
        params.put("Timestamp", tokenData.authTimestamp);
        params.put("Sign", tokenData.authSign);
        return params;
    }
}
