/*
 * Reports the outcome of a review request. It succeeds with an empty string only when the code is
 * "0000" and data is present; otherwise it calls notifyError with the server's code and message or
 * a local one.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class ReviewHelper extends JsonResponseCallback<String> {

	@Override
	protected void handleResponse(JSONObject response) {
		if (response != null) {
			LogUtil.d("ReviewHelper", response.toString());
			try {
				String code = "";
				String message = "";
				if (response.length() > 0) {
					code = response.getString("code");
					message = response.getString("message");
					if (code.equals("0000")) {
						if (response.isNull("data")) {
							message = "data is null";
						} else {
							notifySuccess("");
							return;
						}
					}
				} else {
					message = "response length is zero";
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
