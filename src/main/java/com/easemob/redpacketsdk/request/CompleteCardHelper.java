/*
 * Handles the reply to a card-completion request, where only the status matters. Code "0000"
 * triggers notifySuccess with an empty string, and any other code forwards the server's code and
 * message to notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CompleteCardHelper extends JsonResponseCallback<String> {
	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("CompleteCardHelper", jsonObject.toString());
			try{

				if(jsonObject.length()>0){
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");

					if(code.equals("0000")){
						// No "data" is read, so a success reply needs only "code" and "message".
						notifySuccess("");
					}else{
						notifyError(code, message);
					}
				}else{
					notifyError("Response error msg: ","response length is zero");
				}
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
