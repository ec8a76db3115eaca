/*
 * Extracts the BillRef string from a successful apply-payment response and passes it to
 * notifySuccess. Any code other than "0000" is reported with the server's message. An empty
 * response or null data is reported with a local reason, and a JSON parse failure with a fixed
 * parse-error pair.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPayCallback extends JsonResponseCallback<String> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("ApplyPayHelper", response.toString());
            try {
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    code = response.getString("code");
                    String errors = response.getString("message");
                    if (!code.equals("0000")) {
                        notifyError(code, errors);
                        return;
                    } else {
                        if (!response.isNull("data")) {
                            JSONObject extras = response.getJSONObject("data");
                            // There is no emptiness check on data, unlike the null check above. A
                            // data object without BillRef throws here and is reported by the catch
                            // block.
                            String billRef = extras.getString("BillRef");
                            notifySuccess(billRef);
                            return;
                        } else {
                            error = "data is null";
                        }
                    }
                } else {
                    error = "response length is 0";
                }
                // Reached only for an empty response or for null data. code is empty in the first
                // case and "0000" in the second.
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
