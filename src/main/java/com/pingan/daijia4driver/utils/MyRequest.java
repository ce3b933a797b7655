/*
 * A Volley request that sends a JSON string as its body. It turns the reply into clazz with
 * fastjson, or passes back the raw text when clazz is String. Parse failures reach the error
 * listener as ParseError. If the success listener throws, it is called a second time with a
 * fallback response.
 */
package com.pingan.daijia4driver.utils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class MyRequest<T> extends Request<T> {

    private static final String TAG = MyRequest.class.getSimpleName();

    private final Class<T> clazz;

    private final Response.Listener<T> mListener;

    private String mJson;
    private Map<String, String> mHeader = new HashMap<String, String>();
    /**
     * DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff multiplier,
     * so these mean 30 s or 5 s with no retry.
     */
    private RetryPolicy notReRequest30 = new DefaultRetryPolicy(30000,
            0, 0f);
    private RetryPolicy notReRequest5 = new DefaultRetryPolicy(5000,
            0, 0f);
    private RetryPolicy okReRequest = new DefaultRetryPolicy(5000, 1, 1f);

    public MyRequest(int method, Class<T> clazz, String url, Response.Listener<T> mListener, Response.ErrorListener listener, String json) {
        super(method, url, listener);
        this.mListener = mListener;
        this.clazz = clazz;
        this.mJson = json;
        LogUtils.E("request", "param = " + json);
        setRetryPolicy(notReRequest30);
    }

    /**
     * The extra argument one is never read; passing it only selects the 5-second, no-retry policy
     * instead of the 30-second one.
     */
    public MyRequest(int method, Class<T> clazz, String url, Response.Listener<T> mListener, Response.ErrorListener listener, String json, String one) {
        super(method, url, listener);
        this.mListener = mListener;
        this.clazz = clazz;
        this.mJson = json;
        LogUtils.E("request", "param = " + json);
        setRetryPolicy(notReRequest5);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> response;
        try {
            // HttpHeaderParser.parseCharset takes the charset from the Content-Type header and
            // falls back to ISO-8859-1 when none is given. The server must therefore declare UTF-8
            // for Chinese text to decode correctly.
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            LogUtils.E("response", json);
            if (clazz == String.class) {
                // The unchecked cast is reached only when clazz is String.class, so the cast
                // holds.
                response = Response.success((T) json, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                response = Response.success(JSONObject.parseObject(json, clazz), HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        } catch (Exception e) {
            response = Response.error(new ParseError(e));
        }
        return response;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same map is reused and returned on every call; the put only overwrites this one
        // entry.
        mHeader.put("Content-Type", "application/json;charset=UTF-8");
        return mHeader;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // declared content type.
        return mJson.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }

    @Override
    protected void deliverResponse(T t) {
        if (mListener != null) {
            try {
                mListener.onResponse(t);
            } catch (Exception e) {
                // The fallback is parsed into clazz, so the listener sees resCode "1" and a
                // message asking the user to try again.
                String error = "{\"resCode\":\"1\",\"resMsg\":\"网络开小差，请再试一次\"}";
                mListener.onResponse(JSONObject.parseObject(error, clazz));
            }
        }
    }

}
