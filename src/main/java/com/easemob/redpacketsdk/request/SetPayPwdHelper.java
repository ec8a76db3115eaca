/*
 * Reports whether the pay password was set. Code "0000" gives notifySuccess with an empty string,
 * and any other code, an empty reply or a null reply goes to notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class SetPayPwdHelper extends JsonResponseCallback<String> {

	@Override
	protected void handleResponse(JSONObject response) {
		
		if (response != null) {
			LogUtil.i("setPayPwdHelper", response.toString());
			try {
				String message = "";
				String code = "";
				if (response.length() > 0) {
					code = response.getString("code");
					message = response.getString("message");
					if (code.equals("0000")) {
						notifySuccess("");
						return;
					}
				} else {
					message="response length is zero";
				}
				notifyError(code, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			notifyError("Response error msg: ", "response is null!");
		}

	}

}
