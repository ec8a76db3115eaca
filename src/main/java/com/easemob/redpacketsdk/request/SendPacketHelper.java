/*
 * Handles the reply to sending a packet. On code "0000" it passes the ID string from data to
 * notifySuccess; the other cases report through notifyError with the server's text or a local
 * label.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPacketHelper extends JsonResponseCallback<String> {

	@Override
	protected void handleResponse(JSONObject response) {
		String code = "";
		String message = null;

		if (response != null) {
			LogUtil.d("SendPacketHelper", response.toString());
			try {
				if (response.length() > 0) {
					code = response.getString("code");
					message = response.getString("message");
					if (code.equals("0000")) {
						// With code "0000" but null data, the error is reported.
						if (!response.isNull("data")) {
							JSONObject data = response.getJSONObject("data");
							// A data object without ID throws JSONException, which falls through
							// to the final notifyError with the parse-error label.
							notifySuccess(data.getString("ID"));
						} else {
							notifyError(code, "data is null");
						}
						return;
					}
				} else {
					// An empty reply is reported with an empty code.
					message = "data length is 0";
				}
				notifyError(code, message);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				message = "json parse error!";
				code = "exception error :";
			}
		} else {
			message = "response is null!";
			code = "Response error msg: ";
		}
		notifyError(code, message);
	}

}
