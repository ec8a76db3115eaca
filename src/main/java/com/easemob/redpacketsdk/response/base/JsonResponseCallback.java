/*
 * Base for handlers of JSON-object replies. A subclass picks one of the send methods, and the
 * request built for it reports back to this object as both listener and error listener. Replies go
 * to handleResponse, and Volley errors become a code and message through ErrorConverter. Results
 * go to the RPValueCallback from setCallback, which must be set before the reply arrives, since
 * both notify methods do nothing without it.
 */
package com.easemob.redpacketsdk.response.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseCallback<T> implements Response.ErrorListener, Response.Listener {

    private RPValueCallback<T> callback;
    protected abstract void handleResponse(JSONObject response);


    /**
     * Sends params as a raw JSON body with a Volley JsonObjectRequest and adds the RequestUtil
     * headers. Its retry policy and error handling are Volley's own, so errors keep their Volley
     * subtypes.
     */
    protected JsonObjectRequest createPostRequest(String url, String params) {
        return new JsonObjectRequest(Request.Method.POST, url, params, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return RequestUtil.getInstance().getRequestHeader();
            }
        };
    }

    /**
     * Unlike the String overload, this one sends no RequestUtil headers, only Volley's defaults.
     */
    protected JsonObjectRequest createPostRequest(String url, JSONObject params) {
        return new JsonObjectRequest(Request.Method.POST, url, params, this, this);
    }

    /**
     * An ObjectRequest with a null policy gets a 30-second timeout and no retries, and its errors
     * carry the server body as their message.
     */
    protected ObjectRequest createGetRequest(String url) {
        return new ObjectRequest(Request.Method.GET, url, null, null, this, this);
    }

    /**
     * Form-encoded POST; null values in params are dropped by ObjectRequest.getParams.
     */
    protected ObjectRequest createPostRequest(String url, Map<String, String> params) {
        return new ObjectRequest(Request.Method.POST, url, null, params, this, this);
    }

    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    protected void notifySuccess(T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    public void sendGet(String url) {
        RedPacket.getInstance().addToRequestQueue(createGetRequest(url), "");
    }

    public void sendPost(String url, String params) {
        RedPacket.getInstance().addToRequestQueue(createPostRequest(url, params), "");
    }

    public void sendPost(String url, Map<String, String> params) {
        RedPacket.getInstance().addToRequestQueue(createPostRequest(url, params), "");
    }

    public void sendPost(String url, JSONObject params) {
        RedPacket.getInstance().addToRequestQueue(createPostRequest(url, params), "");
    }


    @Override
    public void onResponse(Object object) {
        dispatchResponse((JSONObject) object);
    }

    public void dispatchResponse(JSONObject response) {
        handleResponse(response);
    }

    protected void notifyError(String code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        JSONObject errors = ErrorConverter.convertError(volleyError);
        if (errors == null) return;
        LogUtil.d("RPRequestHelper", errors.toString());
        try {
            notifyError(errors.getString("code"), errors.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            notifyError("Response error msg: ", "json parse error!");
        }

    }
}
