package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * {"state":"1","result":[...]} 格式的返回.
 * 调用方以 ListResponse.class 解析(无法带类型参数), 因此 result 的元素类型固定写为 OAuthToken,
 * 这样 fastjson 才会把元素解析为 OAuthToken 而不是 JSONObject.
 */
public class ListResponse<T> {
    private String state;
    private List<OAuthToken> result;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<OAuthToken> getResult() {
        return result;
    }

    public void setResult(List<OAuthToken> result) {
        this.result = result;
    }
}
