package com.easemob.redpacketsdk;

/**
 * 请求结果回调：成功时带回解析好的值，失败时带回错误码和提示语
 */
public interface RPValueCallback<T> {

    void onSuccess(T value);

    void onError(String code, String message);
}
