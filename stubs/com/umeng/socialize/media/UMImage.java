// Stand-in for Umeng share's UMImage (com.umeng.socialize.media, 5.x/6.0-era API), not served by any registry:
// a plain value naming the image of a share, by URL or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
