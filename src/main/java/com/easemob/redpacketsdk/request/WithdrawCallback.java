/*
 * Checks a withdrawal response. Code "0000" reports success with an empty string. Any other code
 * reports the server message, and an empty object reports a local reason.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class WithdrawCallback extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("WithdrawHelper", response.toString());
            try {
                String code = "";
                String error = "";

                if (response.length() > 0) {
                    // A missing code or message throws into the catch block, which prints the
                    // trace without calling notifyError.
                    code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("0000")) {
                        // No data is read on success, so the payload only signals that the request
                        // succeeded.
                        notifySuccess("");
                        return;
                    } else {
                        error = message;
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
