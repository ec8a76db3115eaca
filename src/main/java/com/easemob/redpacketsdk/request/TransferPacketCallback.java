/*
 * Handles a transfer response and delivers the DateTime value from data to notifySuccess. Each
 * outcome reports directly in its own branch. Server codes other than "0000" are reported with the
 * server message, and null data and empty responses with local reasons. JSON failures are reported
 * with a fixed parse-error pair.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPacketCallback extends JsonResponseCallback<String> {
    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("TransferPacketHelper", response.toString());
            try {
                if (response.length() > 0) {
                    // getString throws for a missing code or message, which sends control to the
                    // catch block.
                    String code = response.getString("code");
                    String messages = response.getString("message");
                    if (code.equals("0000")) {
                        // When data is null under code "0000", the error is reported.
                        if (!response.isNull("data")) {
                            JSONObject extras = response.getJSONObject("data");
                            // optString with a default means a missing DateTime yields "0" instead
                            // of an error, so success does not depend on that key.
                            String dateTime = extras.optString("DateTime", "0");
                            notifySuccess(dateTime);
                        } else {
                            notifyError(code, "data is null");
                        }
                    } else {
                        notifyError(code, messages);
                    }
                } else {
                    // No code has been read at this point, so an empty code is passed.
                    notifyError("", "data length is 0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error :", "json parse error!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
