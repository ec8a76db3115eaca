/*
 * Volley request whose reply body is parsed as a JSON array and handed to the stored listener,
 * with errors routed to the stored error listener. Each request takes its headers from RequestUtil
 * and is tried once with a 30-second timeout. On a network error it writes an ErrorLogBean through
 * FileUtil before the error is delivered.
 */
package com.easemob.redpacketsdk.response.base;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONArray;

/**
 * 根据Volley的回调机制，自行实现封装Request,全局统一错误处理，和其他网络请求
 */
public class ArrayRequest extends Request<JSONArray> {

    private Response.Listener<JSONArray> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;
    private String url;

    public ArrayRequest(int method, String url, Map<String, String> params,
                        Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // DefaultRetryPolicy(30000, 0, 1.0f) sets a 30,000 ms timeout with zero retries, so there
        // is one attempt; the multiplier only matters between retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;
        // Runs once per request object, at construction, with the current time in milliseconds.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        deliverSuccess(response);
    }

    protected void deliverSuccess(JSONArray response) {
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
        return params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // When the server sent a body, the error is replaced by a plain VolleyError whose
            // message is that body decoded with the platform charset. Its subtype, such as
            // ServerError, is dropped, so ErrorConverter reaches its branch that parses a message
            // containing "{" as JSON.
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }

        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be",
                url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage(),
                RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);

        return volleyError;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    "UTF-8");
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding or JSON failure becomes a ParseError, which Volley delivers through
            // deliverError.
            return Response.error(new ParseError(e));
        }
    }
}
