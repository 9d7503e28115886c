/*
 * Callback pair that receives a GovRequest's response body or its failure.
 */
package com.caldanor.linyi.base.net;

import okhttp3.Call;

/**
 * 政务网络请求结果回调
 */
public interface GovCallback {
    public abstract void onGovSuccess(String response);
    public abstract void onGovError(Call call, Exception e);
}
