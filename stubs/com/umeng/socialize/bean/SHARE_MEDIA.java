// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean, 5.x/6.0-era API), not served by any registry:
// the plain list of share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
