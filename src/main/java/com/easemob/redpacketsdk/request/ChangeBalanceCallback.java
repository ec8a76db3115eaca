/*
 * Builds a WithdrawInfo from a balance response and delivers it through notifySuccess. The
 * pay-password flag, balance, card binding and certification status are read from data. Code
 * "0000" with a non-empty data object is the only success path. Other codes report the server
 * message, and empty or null data report a local reason with the code.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class ChangeBalanceCallback extends JsonResponseCallback<WithdrawInfo> {

    @Override
    protected void handleResponse(JSONObject response) {
        if (null != response) {
            LogUtil.log("ChangeBalanceHelper", response.toString());
            try {
                String code = "";
                String error = "";
                if (response.length() > 0) {
                    // getString on code and message throws when either is absent. That exception
                    // ends in the catch block instead of reaching notifyError.
                    code = response.getString("code");
                    String message = response.getString("message");
                    // Created before the code check, but only filled and delivered on the success
                    // path.
                    WithdrawInfo info = new WithdrawInfo();
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.length() > 0) {
                                // Only IsPwd equal to 1 sets isPayPwd. A value of 0, any other
                                // number, or a missing key (optInt gives 0) leaves it false.
                                int isPwd = data.optInt("IsPwd");
                                if (isPwd == 1) {
                                    info.isPayPwd = true;
                                } else {
                                    info.isPayPwd = false;
                                }
                                info.balance = data.optString("Balance");
                                // These fields are read with optInt and optString, so missing keys
                                // give 0 or an empty string instead of throwing. The numeric
                                // status values are passed through unchanged.
                                info.isBindCard = data.optInt("IsBindCard");
                                info.certificationStatus = data.optInt("CertificationStatus");
                                info.CertificationMessage = data.optString("CertificationMessage");
                                notifySuccess(info);
                                return;
                            } else {
                                error = "data length is zero";
                            }
                        } else {
                            error = "data is null";
                        }
                    } else {
                        notifyError(code, message);
                        return;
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
