// Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth), not served by any registry:
// the plain callback type the SDK reports a share / login result to.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
