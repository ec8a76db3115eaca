/*
 * Handles the reply to an SMS send request. On success it hands back a map whose "billRef" and
 * "phoneNo" entries come from data's BillRef and TelSuffix.
 */
package com.easemob.redpacketsdk.request;

import java.util.HashMap;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class SendSmsHelper extends JsonResponseCallback<HashMap<String, String>> {

    @Override
    protected void handleResponse(JSONObject response) {
        String code = null;
        String message = null;
        if (response != null) {
            LogUtil.d("SendSmsHelper", response.toString());
            try {
                // Unlike the other handlers there is no empty-reply check. A reply without code or
                // message throws and is reported as "exception error" for both code and message.
                code = response.getString("code");
                message = response.getString("message");
                // data is checked before code, so a null or missing data reports the server's code
                // and message even when the code is "0000".
                if (!response.isNull("data")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject.length() > 0) {
                        // A non-empty data with any other code also falls to notifyError with the
                        // server's text.
                        if (code.equals("0000")) {
                            HashMap<String, String> model = new HashMap<>();
                            String billRef = jsonObject.getString("BillRef");
                            String phoneNo = jsonObject.getString("TelSuffix");
                            model.put("billRef",billRef);
                            model.put("phoneNo",phoneNo);
                            notifySuccess(model);
                            return;
                        }
                    } else {
                       message = "data length is 0";
                    }
                }
                notifyError(code, message);
            } catch (Exception e) {
                e.printStackTrace();
                message = "exception error";
                code = "exception error";
                notifyError(code, message);
            }
        } else {
            message = "response is null!";
            code = "Response error msg: ";
            notifyError(code, message);
        }
    }
}
