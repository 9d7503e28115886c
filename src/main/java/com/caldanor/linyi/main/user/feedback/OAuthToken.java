package com.caldanor.linyi.main.user.feedback;

/**
 * 同 base.bean.OAuthToken
 */
public class OAuthToken extends com.caldanor.linyi.base.bean.OAuthToken {
}
