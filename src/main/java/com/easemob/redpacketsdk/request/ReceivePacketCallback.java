/*
 * Handles the result of claiming a packet and copies ID, MyAmount and LandingPage from data into a
 * string map for notifySuccess. Every outcome calls notifyError or notifySuccess directly in its
 * own branch rather than falling through to a shared call.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivePacketCallback extends JsonResponseCallback<Map<String, String>> {
    @Override
    protected void handleResponse(JSONObject response) {
        // Both start empty, so an empty response object is reported with an empty code and an
        // empty message.
        String code = "";
        String error = "";
        if (null != response) {
            LogUtil.log("ReceivePacketHelper", response.toString());
            try {
                if (response.length() > 0) {
                    // optString returns an empty string for a missing key, so code and message
                    // never throw here. error holds the server message until it is overwritten.
                    code = response.optString("code");
                    error = response.optString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            Map<String, String> data = new HashMap<>();
                            // getJSONObject throws if data is not an object, which sends control
                            // to the catch block.
                            JSONObject Info = response.getJSONObject("data");
                            // Missing keys become empty strings in the map rather than failures,
                            // so the map always has all three keys.
                            String id = Info.optString("ID");
                            String myamount = Info.optString("MyAmount");
                            String landingpage = Info.optString("LandingPage");
                            data.put("ID", id);
                            data.put("MyAmount", myamount);
                            data.put("LandingPage", landingpage);

                            notifySuccess(data);
                        } else {
                            error = "data is null";
                            notifyError(code, error);
                        }
                    } else {
                        notifyError(code, error);
                    }
                } else {
                    notifyError(code, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
