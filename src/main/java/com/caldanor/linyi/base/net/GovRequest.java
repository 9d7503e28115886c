/*
 * Sends one GET or POST through OkGo when an anonymous subclass is constructed, and passes the
 * body string or the failure to the GovCallback methods that subclass implements. Both paths key
 * the cache by URL with CacheMode.DEFAULT. They differ only in the HTTP method and the JSON body
 * that the POST uploads.
 */
package com.caldanor.linyi.base.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class GovRequest implements GovCallback {

    /**
     * post请求
     *
     * @param url     请求路径
     * @param tag     请求标志
     * @param cacheK  缓存的key，当前未使用
     * @param jsonObj 上传的json
     */
    public GovRequest(String url, String tag, String cacheK, JSONObject jsonObj) {
        // The request starts inside the constructor, so there is no separate send step, and each
        // construction issues one request.
        postReq(url, tag, cacheK, jsonObj);
    }

    /**
     * get请求
     * @param url     请求路径
     * @param tag     请求标志
     */
    public GovRequest(String url, String tag) {
        getReq(url, tag);
    }

    public void postReq(String url, String tag, String cacheK, JSONObject jsonObj) {
        // The cache entry is keyed by url alone. jsonObj must not be null, because toString is
        // called on it, and that text becomes the request body.
        OkGo.<String>post(url)
                .tag(tag)
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The superclass handler runs first. The Response is not passed on, so
                        // implementers see only the Call and the exception.
                        super.onError(call, response, e);
                        onGovError(call,e);

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        onGovSuccess(s);
                    }

                });
    }

    /**
     * Same flow as postReq, with no request body.
     */
    public void getReq(String url, String tag) {
        OkGo.<String>get(url)
                .tag(tag)
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        onGovError(call,e);

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        onGovSuccess(s);
                    }

                });
    }
}
