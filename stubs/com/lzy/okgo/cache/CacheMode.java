// Stand-in for OkGo 2.x (com.lzy.net:okgo 2.0.0-2.1.4), not served by any registry: only the members the app calls;
// the requests really go out through OkHttp 3 and the callbacks run on the Android main thread.
package com.lzy.okgo.cache;

/** How a request uses the cache; DEFAULT follows HTTP's own caching rules, which here means no local cache. */
public enum CacheMode {
    DEFAULT
}
