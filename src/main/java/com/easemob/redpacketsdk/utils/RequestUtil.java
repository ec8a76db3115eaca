/*
 * Keeps the current red packet token and builds the header map for each request, minting a new
 * random request id every time headers are built so getRequestId reports the id of the most
 * recently built headers.
 */
package com.easemob.redpacketsdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 每个请求带的头：红包 Token 和本次请求的编号（出错时写进错误日志）
 */
public class RequestUtil {

    private static RequestUtil instance;

    private String token = "";
    private String requestId = "";

    public static synchronized RequestUtil getInstance() {
        if (instance == null) {
            instance = new RequestUtil();
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getRequestHeader() {
        // Overwritten on every call, so getRequestId reflects whichever header map was built last.
        requestId = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("x-auth-token", token);
        headers.put("x-request-id", requestId);
        return headers;
    }

    public String getRequestId() {
        return requestId;
    }
}
