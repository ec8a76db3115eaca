/*
 * Extracts the transfer ID string from a successful response and passes it to notifySuccess. Code
 * "0000" with a data object containing ID is the only success. Other codes report the server
 * message, and empty responses or null data report a local reason. JSON failures report a fixed
 * parse-error pair.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferIdCallback extends JsonResponseCallback<String> {
    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("TransferIDHelper", response.toString());
            try {
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    code = response.getString("code");
                    String messages = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject extras = response.getJSONObject("data");
                            // getString throws when data has no ID, so that case reaches the catch
                            // block rather than the null-data reason.
                            String transferId = extras.getString("ID");
                            notifySuccess(transferId);
                            return;
                        } else {
                            error = "data is null";
                        }
                    } else {
                        notifyError(code, messages);
                        return;
                    }
                } else {
                    error = "response length is 0";
                }
                // code is empty for an empty response and "0000" for null data.
                notifyError(code, error);
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error :", "json parse error!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
