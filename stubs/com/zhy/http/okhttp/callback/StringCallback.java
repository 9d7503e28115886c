// Stand-in for okhttputils (com.zhy:okhttputils 2.4.x-2.5.x), not served by any registry: only the members the app
// calls; the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/** Hands the response body on as a String (decoded with the charset of the response, UTF-8 by default). */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
