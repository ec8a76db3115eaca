/*
 * Reads an auth token from the response and saves its adjusted lifetime through
 * RPPreferenceManager before handing the token to notifySuccess, so the stored lifetime is already
 * updated when success is reported. Server codes other than "0000" are reported with the server
 * message. Structural problems are reported with a local reason, and JSON errors with a fixed
 * parse-error message.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenCallback extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            // the response carries the token, so only the code is logged
            LogUtil.log("RPAuthTokenHelper", "code: " + response.optString("code"));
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
                                String token = data.getString("token");
                                // expiresIn is scaled by 1000, then 30 minutes (1,800,000 ms) are
                                // subtracted. For expiresIn 7200 this gives 7,200,000 - 1,800,000
                                // = 5,400,000. Any value under 1800 yields a negative result.
                                long expireTime = data.getLong("expiresIn") * 1000 - 1000 * 60 * 30;
                                // token is read first, so a missing token or expiresIn throws
                                // before anything is stored.
                                RPPreferenceManager.getInstance().setTokenExpiresTime(expireTime);
                                notifySuccess(token);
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
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("Response error msg: ", "json parse error!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
