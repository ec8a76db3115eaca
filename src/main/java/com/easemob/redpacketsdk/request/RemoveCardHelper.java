/*
 * Turns the reply to a card-removal request into one callback. Code "0000" gives
 * notifySuccess("OK"), any other code passes the server's code and message to notifyError, and an
 * empty or null reply gets a local message.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class RemoveCardHelper extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {

        if (response != null) {
            LogUtil.d("removeCardHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("0000")) {
                        notifySuccess("OK");
                    } else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError("Response error msg: ", "response length is zero");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
