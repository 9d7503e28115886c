// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What GetRequest and PostRequest share: tag, cache settings, and the asynchronous execute. */
public abstract class BaseRequest<R extends BaseRequest> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    protected final String url;
    protected Object tag;
    /**
     * Both cache fields are only stored; this stub reads and writes no cache, unlike OkGo, which
     * looks up and saves responses under cacheKey as cacheMode directs.
     */
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.DEFAULT;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The request body, or null for a request without one. */
    abstract RequestBody body();

    abstract String method();

    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url).tag(tag).method(method(), body()).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    sendError(callback, call, response, new IOException("HTTP " + response.code() + " for " + url));
                    return;
                }
                final String s;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    sendError(callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(s, call, response);
                    }
                });
            }
        });
    }

    private static void sendError(final StringCallback callback, final Call call, final Response response,
                                  final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
