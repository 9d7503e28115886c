// Stand-in for the Tencent QQ open SDK's UiError (com.tencent.tauth), not served by any registry:
// the plain error value handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
}
