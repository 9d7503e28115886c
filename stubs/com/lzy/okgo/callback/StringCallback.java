// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the body of a request as a String (on the main thread). A transport failure or a response outside 2xx goes
 * to onError; response is null when none came back.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
