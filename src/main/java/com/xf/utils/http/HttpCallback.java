/*
 * Receives the body of an HttpUtils GET, or null when the request failed.
 */
package com.xf.utils.http;

public interface HttpCallback {

    /**
     * 在主线程回调，请求失败时为null
     */
    void onResult(String result);
}
