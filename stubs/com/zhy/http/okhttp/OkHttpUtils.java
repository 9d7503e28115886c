// Stand-in for okhttputils (com.zhy:okhttputils 2.4.x-2.5.x), not served by any registry: only the members the app
// calls; the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/** Entry point: starts a GET or a form POST request. */
public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
