/*
 * Parses a bind-verification reply in the same order as the bind-card handler, but the success
 * value is the "Captcha" string from "data". Parse exceptions are reported through notifyError
 * with "json parse error!" rather than only being printed.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class BindVerifyHelper extends JsonResponseCallback<String> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
            LogUtil.d("BindVerifyHelper", jsonObject.toString());
			try{

				// An empty object {} has no "code" to read, so the error passes a fixed label in
				// the code slot.
				if(jsonObject.length()>0){
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");

					if(code.equals("0000")){
						JSONObject dataObject;
						if(!jsonObject.isNull("data")){
							dataObject = jsonObject.getJSONObject("data");
							if(dataObject.length()>0){
								// getString throws when "Captcha" is missing, which leads to the
								// parse-error callback below.
								notifySuccess(dataObject.getString("Captcha"));
							}else{
								notifyError(code, "data length is zero");
							}
						}else{
							notifyError(code, "data is null");
						}

					}else{
						notifyError(code, message);
					}
				}else{
					notifyError("Response error msg: ","response length is zero");
				}
			}catch(Exception exception){
				exception.printStackTrace();
				notifyError("Response error msg: ", "json parse error!");
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}

	}

}
