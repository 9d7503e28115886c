// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A POST request: the JSON given to upJson as body, else an empty form. */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    RequestBody body() {
        return json != null ? RequestBody.create(JSON, json) : new FormBody.Builder().build();
    }

    @Override
    String method() {
        return "POST";
    }
}
