/*
 * Reports success with the string "success" when the response code is "0000"; otherwise it passes
 * the server code and message to notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class VerifySmsCallback extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("VerifySmsHelper", response.toString());
            try {
                // Both keys are read before the code check. A response missing either one, even
                // with a success code, ends in the generic exception report, and an empty object
                // is handled the same way.
                String code = response.getString("code");
                String error = response.getString("message");
                if (code.equals("0000")) {
                    notifySuccess("success");
                    return;
                }
                notifyError(code, error);
            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error", "exception error");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
