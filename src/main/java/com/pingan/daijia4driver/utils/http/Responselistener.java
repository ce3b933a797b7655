package com.pingan.daijia4driver.utils.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.pingan.daijia4driver.bean.resp.BaseResp;

/**
 * Takes the reply text of a MyRequest<String>, parses it into T with fastjson and hands it to
 * onResponse(T). A parse error or an exception from onResponse(T) reaches MyRequest, which calls
 * again with its resCode 1 reply.
 */
public abstract class Responselistener<T extends BaseResp> implements Response.Listener<String> {

    private final Class<T> clazz;

    public Responselistener(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public final void onResponse(String json) {
        onResponse(JSONObject.parseObject(json, clazz));
    }

    public abstract void onResponse(T resp);
}
