/*
 * Callback pair for IcityRequest: the parsed result code with the raw body, or the failure.
 */
package com.caldanor.linyi.base.net;

import okhttp3.Call;

public interface IcityCallback {
    public abstract void onIcityResponse(int resultCode, String response);
    public abstract void onIcityError(Call call, Exception e);
}
