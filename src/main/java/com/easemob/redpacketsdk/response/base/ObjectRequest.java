/*
 * Volley request for one JSON-object reply, used by JsonResponseCallback for GETs and form POSTs.
 * It takes headers from RequestUtil and applies the given retry policy or a single 30-second
 * attempt. Parsed replies go to the stored listener and errors to the stored error listener, and
 * each network error is logged through FileUtil before delivery.
 */
package com.easemob.redpacketsdk.response.base;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 根据Volley的回调机制，自行实现封装Request,全局统一错误处理，和其他网络请求
 */
public class ObjectRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;
    private String url;


    public ObjectRequest(int method, String url, RetryPolicy policy, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A null policy means DefaultRetryPolicy(30000, 0, 1.0f): a 30,000 ms timeout and zero
        // retries.
        if (policy != null) {
            setRetryPolicy(policy);
        } else {
            setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        }
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        deliverSuccess(response);
    }

    protected void deliverSuccess(JSONObject response) {
        this.listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        this.errorListener.onErrorResponse(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.getInstance().getRequestHeader();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A field with no value (no BillRef when paying from change, no PayPwd without a password) is left out;
        // form encoding cannot take a null.
        if (params != null && params.containsValue(null)) {
            // The copy leaves the caller's map unchanged. Stored back in the field, it holds no
            // nulls, so later calls return it without copying again. For example, {k1=v1, k2=null}
            // is sent as k1=v1 alone.
            params = new java.util.HashMap<>(params);
            params.values().removeIf(java.util.Objects::isNull);
        }
        return params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // With a response body present, the error becomes a plain VolleyError whose message is
            // that body, decoded with the platform charset. The Volley subtype is lost, so
            // ErrorConverter reaches its branch that parses a message containing "{" as JSON.
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }
        // The log record holds the URL, the time in milliseconds, the error message and the
        // current request id from RequestUtil.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be",
                url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage(),
                RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);

        return volleyError;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    "UTF-8");
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A non-JSON or undecodable body becomes a ParseError, delivered through deliverError.
            return Response.error(new ParseError(e));
        }
    }
}
