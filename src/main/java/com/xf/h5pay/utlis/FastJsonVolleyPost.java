/*
 * Sends a Volley POST whose body is the given form parameters and whose headers are the given map,
 * then parses the response body with fastjson into the class passed in. Parsing runs in
 * parseNetworkResponse on a Volley worker thread. The parsed object reaches the listener through
 * deliverResponse, and any parse failure goes to the error listener instead.
 */
package com.xf.h5pay.utlis;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * 以表单提交参数和请求头的POST请求，返回的JSON用fastjson解析为指定的类
 */
public class FastJsonVolleyPost<T> extends Request<T> {

    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;

    public FastJsonVolleyPost(String url, Class<T> clazz, Response.Listener<T> listener,
                              Response.ErrorListener errorListener, Map<String, String> params,
                              Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        mClass = clazz;
        mListener = listener;
        mParams = params;
        mHeaders = headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // named; any exception from decoding or parsing becomes a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(JSON.parseObject(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
