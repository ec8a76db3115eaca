package com.easemob.redpacketsdk;

/**
 * 初始化红包 Token 的回调：先有 Token，再有设置
 */
public interface RPTokenCallback {

    void onError(String code, String message);

    void onSettingSuccess();

    void onTokenSuccess();
}
