// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo.request;

import okhttp3.RequestBody;

/** A GET request without body. */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    RequestBody body() {
        return null;
    }

    @Override
    String method() {
        return "GET";
    }
}
