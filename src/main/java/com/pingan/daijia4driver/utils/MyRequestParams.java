/*
 * A Volley request that form-posts a string map and adds auth headers read from SpUtils at send
 * time. It turns the response body into either the raw string or a fastjson object of clazz. The
 * constructor picks one of two retry policies. Volley then calls getHeaders and getParams to build
 * the request, parseNetworkResponse on its worker thread, and deliverResponse to hand the result
 * to mListener. A body that does not parse becomes a substitute object with resCode "1" instead of
 * an error.
 */
package com.pingan.daijia4driver.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MyRequestParams<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final Class<T> clazz;
    private Map<String, String> mHeader = new HashMap();
    private Map<String, String> mParams;
    /**
     * DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff multiplier:
     * this one waits 20 s and never retries, while okReRequest waits 5 s and retries once with
     * multiplier 1.
     */
    private RetryPolicy notReRequest = new DefaultRetryPolicy(20 * 1000, 0, 0);
    private RetryPolicy okReRequest = new DefaultRetryPolicy(5 * 1000, 1, 1);

    /**
     * 自己封装的请求，可以传params参数
     *
     * @param method        请求方式
     * @param clazz         相应的JSONBean
     * @param url           url
     * @param listener      成功的监听
     * @param errorListener 失败的监听
     * @param params        请求参数
     * @param isNoRetry     请求是否不允许重连：如果true，不允许重连，false，允许重连
     */
    public MyRequestParams(int method, Class<T> clazz, String url, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, Map<String, String> params, boolean isNoRetry) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.clazz = clazz;
        this.mParams = params;
        if (isNoRetry) {
            setRetryPolicy(notReRequest);    //不允许重连
        } else {
            setRetryPolicy(okReRequest); //允许重连
        }
        // params must not be null here, since toString is called on it.
        Log.e("param", params.toString());
    }

    public MyRequestParams(int method, Class<T> clazz, String url, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, Map<String, String> params) {
        this(method, clazz, url, listener, errorListener, params, false);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The body is decoded with the charset named in the response headers, so a reply that
            // is not UTF-8 still yields correct text.
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.e("result", jsonStr);
            // Comparing with String.class is what makes the unchecked casts below hold, as T is
            // then String.
            if (clazz == String.class) {
                try {
                    result = (Response<T>) Response.success(jsonStr,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e1) {
                    String sb = "{\"resCode\":\"1\",\"resMsg\":\"请求被拦截\"}";
                    result = (Response<T>) Response.success(sb,
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                try {
                    result = Response.success(
                            JSONObject.parseObject(jsonStr, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e1) {
                    // When the body is not valid JSON for clazz, this fixed reply is parsed into
                    // clazz instead, so the listener receives resCode "1" rather than
                    // onErrorResponse being called.
                    String sb = "{\"resCode\":\"1\",\"resMsg\":\"请求被拦截!请重新尝试\"}";
                    result = Response.success(JSONObject.parseObject(sb, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Only failures outside the inner try blocks, such as an unknown charset, reach the
            // error listener as a ParseError.
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same map is refilled on each call, so token and userId reflect what SpUtils holds
        // when the request is sent, or an empty string when nothing is stored.
        mHeader.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        mHeader.put("token", SpUtils.loadString("token", ""));
        mHeader.put("userId", SpUtils.loadString("key_driver_code", ""));
        return mHeader;
    }

    @Override
    protected void deliverResponse(T response) {

        if (mListener != null) {
            try {
                mListener.onResponse(response);
            } catch (Exception e) {
                // If the listener throws, it is called a second time with this fixed resCode "1"
                // reply; an exception from that second call is not caught.
                String sb = "{\"resCode\":\"1\",\"resMsg\":\"请求被拦截\"}";
                mListener.onResponse(JSONObject.parseObject(sb, clazz));
            }
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the body for POST and PUT requests.
        return mParams;
    }

}
