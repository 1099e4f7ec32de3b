// Stand-in for QQ's tauth SDK (not served here): receives the outcome of a login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
