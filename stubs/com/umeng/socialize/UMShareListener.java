// Stand-in for Umeng share's UMShareListener (com.umeng.socialize, 5.x/6.0-era API), not served by any registry:
// the plain callback type a share reports its outcome to.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
