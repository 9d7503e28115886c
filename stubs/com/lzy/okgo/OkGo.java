// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/** Entry point: starts a GET or a POST request on the given URL. */
public class OkGo {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
