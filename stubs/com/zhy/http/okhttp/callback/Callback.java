// Stand-in for okhttputils (com.zhy:okhttputils 2.4.x-2.5.x), not served by any registry: only the members the app
// calls; the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Receives the outcome of a RequestCall; parseNetworkResponse runs on the network thread, the rest on the main thread. */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    public void onAfter() {
    }
}
