package com.easemob.redpacketsdk.response.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误统一封装工具
 */
public class ErrorConverter {

	/**
	 * Maps any Volley error to a JSON object with string keys "code" and "message". The order of
	 * checks matters: a timeout is tested before server or network errors. Returns null only when
	 * building the JSON fails.
	 */
	public static JSONObject convertError(VolleyError volleyError) {
		try {
			JSONObject error = new JSONObject();
			if (volleyError instanceof TimeoutError) {
				error.put("code", "-100");
				error.put("message", "服务器太忙或请求超时");
				return error;
			} else if (isServerOrAuthError(volleyError)) {
				return buildServerErrorJson(volleyError);
			} else if(isNetworkError(volleyError)) {
				error.put("code", "-101");
				error.put("message", "未连接到网络，请稍后重试");
				return error;
			}else{
				// Other errors whose message contains a brace are taken to carry a server JSON
				// body, which the request's parseNetworkError placed there. A message such as
				// "{bad" (an HTML error page) is not JSON and is reported as text below. A null
				// message throws NullPointerException, which is not caught here.
				if (volleyError.getMessage().contains("{")) {
					try {
						return new JSONObject(volleyError.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				error.put("code", "-103");
				error.put("message", volleyError.getMessage());
				return error;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isNetworkError(VolleyError volleyError) {
		return volleyError instanceof NetworkError;
	}

	private static boolean isServerOrAuthError(VolleyError volleyError) {
		return volleyError instanceof ServerError
				|| volleyError instanceof AuthFailureError;
	}

	private static JSONObject buildServerErrorJson(VolleyError volleyError) {
		JSONObject error = new JSONObject();
		try {
			NetworkResponse networkResponse = volleyError.networkResponse;
			if (networkResponse != null) {
				// The code is put as an int here but as strings elsewhere; getString in the
				// callbacks turns it into text, so 404 becomes "404".
				error.put("code", networkResponse.statusCode);
				error.put("message", volleyError.getMessage() != null ? volleyError.getMessage() : "连接服务器失败");
			} else {
				error.put("code", "-102");
				error.put("message", "连接服务器失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}
}
