/*
 * Shared link fields (code, share flag, share url, title) for the Value classes of push payloads,
 * message items and launch ads. It is Serializable so that the serializable subclasses also carry
 * these inherited fields. The fields are private, so subclasses reach them through the getters.
 */
package com.caldanor.linyi.base.bean;

import java.io.Serializable;

/**
 * 点击后要打开的内容中推送通知、消息列表与启动广告共有的字段;
 * id 与跳转地址的键名/类型各处不同, 由子类各自声明
 */
public class LinkValue implements Serializable {
    private String code;
    /**
     * The share flag is kept as text, not a boolean.
     */
    private String isShare;
    private String shareUrl;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
