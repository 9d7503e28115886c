/*
 * Access token returned by makeAccessToken. The underscore names match the JSON keys access_token
 * and expires_in. The lifetime stays a string because callers parse it themselves: "7200" becomes
 * 7200.0 seconds.
 */
package com.caldanor.linyi.base.bean;

/**
 * makeAccessToken 返回的令牌
 */
public class OAuthToken {
    /**
     * The token string itself; MyApplication keeps such a value under its "accessToken" key.
     */
    private String access_token;
    /**
     * "guest" 表示未登录
     */
    private String scope;
    /**
     * 有效期(秒), 调用方用 Double.valueOf 解析
     */
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
