/*
 * Turns a payment-order response into a map of eight values: seven fields from the OrderInfo
 * object plus BillRef, each stored under a camel-cased key. Success requires code "0000", a
 * non-empty data object and a non-empty OrderInfo object. Each missing level sets its own reason,
 * and the single notifyError after the branches reports it with the code. Server codes other than
 * "0000" return early with the server message.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WxPayInfoCallback extends JsonResponseCallback<Map<String, String>> {
    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("RPWxPayInfoHelper", response.toString());
            try {
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    code = response.getString("code");
                    String message = response.getString("message");
                    if (!code.equals("0000")) {
                        notifyError(code, message);
                        return;
                    } else {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.length() > 0) {
                                // OrderInfo must be an object here. getJSONObject throws if it is
                                // missing or is a plain string, and that exception ends in the
                                // catch block. BillRef, by contrast, uses optString and becomes
                                // empty when absent.
                                JSONObject order_Info = data.getJSONObject("OrderInfo");
                                String billRef = data.optString("BillRef");
                                Map<String, String> resultMaps = new HashMap<>();
                                if (order_Info.length() > 0) {
                                    // The inner fields use optString, so a missing one becomes an
                                    // empty string in the map instead of failing the response.
                                    String appId = order_Info.optString("appid");
                                    String partnerId = order_Info.optString("partnerid");
                                    String prepayId = order_Info.optString("prepayid");
                                    String noncestr = order_Info.optString("noncestr");
                                    String packageValue = order_Info.optString("package");
                                    String timestamp = order_Info.optString("timestamp");
                                    String sign = order_Info.optString("sign");
                                    // Keys are renamed from the server's lower-case names, for
                                    // example noncestr to nonceStr and package to packageValue.
                                    // The map is read by these keys, not by the server's names.
                                    resultMaps.put("appId", appId);
                                    resultMaps.put("partnerId", partnerId);
                                    resultMaps.put("prepayId", prepayId);
                                    resultMaps.put("nonceStr", noncestr);
                                    resultMaps.put("timeStamp", timestamp);
                                    resultMaps.put("packageValue", packageValue);
                                    resultMaps.put("sign", sign);
                                    resultMaps.put("billRef", billRef);
                                    notifySuccess(resultMaps);
                                    return;
                                } else {
                                    error = "order_info length is zero";
                                }
                            } else {
                                error = "data length is zero";
                            }
                        } else {
                            error = "data is null";
                        }
                    }
                } else {
                    error = "response length is zero";
                }
                // Reached for an empty response, with an empty code, or for empty data or an empty
                // OrderInfo, with code "0000" and the matching reason.
                notifyError(code, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
