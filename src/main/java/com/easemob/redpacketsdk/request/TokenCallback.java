/*
 * Reads a token and its lifetime from data, stores the adjusted lifetime through
 * RPPreferenceManager and passes the token to notifySuccess. The code value is never compared, so
 * a response with usable data succeeds whatever its code.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONObject;

public class TokenCallback extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            // the response carries the token, so only the code is logged
            LogUtil.log("RPTokenHelper", "code: " + response.optString("code"));
            try {
                String code = response.getString("code");
                // Default reason for a missing or null data field. It is replaced only when data
                // is present but empty.
                String error = "data is null";
                if (!response.isNull("data")) {
                    JSONObject data = response.getJSONObject("data");
                    if (data.length() > 0) {
                        // expiresIn times 1000, minus 1,800,000. For example, expiresIn 3600 gives
                        // 3,600,000 - 1,800,000 = 1,800,000.
                        long expireTime = data.getLong("expiresIn") * 1000 - 1000 * 60 * 30;
                        RPPreferenceManager.getInstance().setTokenExpiresTime(expireTime);
                        // The lifetime is stored before token is read. A data object with
                        // expiresIn but no token therefore saves the lifetime and then reports a
                        // parse exception.
                        notifySuccess(data.getString("token"));
                        return;
                    } else {
                        error = "data length is 0";
                    }
                }
                notifyError(code, error);
            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error", "parse exception!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
