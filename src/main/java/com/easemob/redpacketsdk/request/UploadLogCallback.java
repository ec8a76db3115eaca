/*
 * Checks a log-upload response. When code is "0000" it reports success with an empty string.
 * Otherwise the server message, or an empty-response reason, goes to notifyError with whatever
 * code was read.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class UploadLogCallback extends JsonResponseCallback<String> {
    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("UploadLog", response.toString());
            try {
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    // A missing code or message throws into the catch block, which does not call
                    // notifyError.
                    code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("0000")) {
                        // The success payload is always the empty string, and any data in the
                        // response is not read.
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
