/*
 * Extracts a red packet ID. On code "0000", the "ID" string inside "data" goes to notifySuccess. A
 * non-success code, a null "data", an empty reply or a JSONException ends in notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketIDHelper extends JsonResponseCallback<String> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("PacketIDHelper", jsonObject.toString());
			try{
				String code = "";
				if(jsonObject.length()>0){
					code = jsonObject.getString("code");
					String message = jsonObject.getString("message");

					if(code.equals("0000")){

						if(!jsonObject.isNull("data")){
							// getJSONObject throws if "data" is not an object, and getString
							// throws if it has no "ID"; both are JSONException and reach the catch
							// below.
							notifySuccess(jsonObject.getJSONObject("data").getString("ID"));
						}else{
							notifyError(code, "data is null");
						}
					}else{
						notifyError(code, message);
					}
				}else{
					// code still holds its initial empty value here because an empty reply has no
					// "code" to read.
					notifyError(code, "response length is 0");
				}
			}catch(JSONException jsonException){
				jsonException.printStackTrace();
				notifyError("exception error :", "json parse error!");
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
