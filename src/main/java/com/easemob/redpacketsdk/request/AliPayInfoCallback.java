/*
 * Turns a payment-order response into a two-entry map keyed "order" and "billRef", filled from the
 * OrderInfo and BillRef strings inside data. Success needs code "0000" and a non-empty data
 * object. Other codes are reported with the server message. The remaining cases report the code
 * read so far together with a local reason.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayInfoCallback extends JsonResponseCallback<Map<String, String>> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("AliPayInfoHelper", response.toString());
            try {
                // code starts empty, so the length-zero case reports an empty code.
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    // getString throws when code or message is missing, which sends control to the
                    // catch block rather than to notifyError.
                    code = response.getString("code");
                    String message = response.getString("message");
                    if (!code.equals("0000")) {
                        notifyError(code, message);
                        return;
                    } else {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.length() > 0) {
                                Map<String, String> resultMaps = new HashMap<>();
                                // Both keys must be present. A missing OrderInfo or BillRef throws
                                // before notifySuccess, so a map with one entry is not delivered.
                                String order_Info = data.getString("OrderInfo");
                                String billRef = data.getString("BillRef");
                                resultMaps.put("order", order_Info);
                                resultMaps.put("billRef", billRef);

                                notifySuccess(resultMaps);
                                return;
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
                notifyError(code, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
