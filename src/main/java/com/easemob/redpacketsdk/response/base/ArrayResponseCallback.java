/*
 * Base for handlers of JSON-array replies. A subclass calls sendGet, and the ArrayRequest it
 * builds reports back to this object as both listener and error listener. Replies go to
 * handleResponse, while Volley errors are turned into a code and message by ErrorConverter.
 * Results reach the RPValueCallback given to setCallback, which must be set before the reply
 * arrives, since both notify methods do nothing without it.
 */
package com.easemob.redpacketsdk.response.base;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArrayResponseCallback<T> implements Response.ErrorListener, Response.Listener {

    private RPValueCallback<T> callback;
    protected abstract void handleResponse(JSONArray response);

    protected ArrayRequest createGetRequest(String url) {
        return new ArrayRequest(Request.Method.GET, url, null, this, this);
    }

    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    protected void notifySuccess(T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    protected void notifyError(String code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    public void sendGet(String url) {
        RedPacket.getInstance().addToRequestQueue(createGetRequest(url), "");
    }

    @Override
    public void onResponse(Object response) {
        // Response.Listener is used raw, so the reply arrives as Object and is cast here.
        dispatchResponse((JSONArray) response);
    }

    public void dispatchResponse(JSONArray response) {
        handleResponse(response);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        JSONObject errors = ErrorConverter.convertError(volleyError);
        // A null from ErrorConverter means it could not build its JSON; the error is then dropped
        // without any callback.
        if (errors == null) return;
        LogUtil.d("RPRequestHelper",errors.toString());
        try {
            notifyError(errors.getString("code"), errors.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            notifyError("Response error msg: ", "json parse error!");
        }

    }
}
