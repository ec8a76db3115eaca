package com.easemob.redpacketsdk.bean;

/**
 * 宿主应用给出的身份信息，用来换取红包 Token：
 * authMethod 为 "AUTH_METHOD_EASEMOB" 或 "AUTH_METHOD_YTX" 时用 IM 账号登录，否则用宿主服务端的签名换取
 */
public class TokenData extends BaseBean {
    public String authMethod;
    public String appKey;
    public String appUserId;
    public String imUserId;
    /**
     * Used with imUserId when authMethod names an IM login; otherwise authPartner, authSign and
     * authTimestamp are used.
     */
    public String imToken;
    public String authPartner;
    public String authSign;
    public String authTimestamp;
}
