/*
 * Routes a successful HTTP response by its code: a code of 1000 goes to onLogicSuccess and any
 * other code to onLogicFailure. Both hooks do nothing unless a subclass overrides them.
 */
package com.lorlaren.materialshop.net.callback;

import com.lorlaren.materialshop.net.BaseHttpRequestCallback;

@SuppressWarnings("unused")
public class MyBaseHttpRequestCallback<T extends BaseApiResponse> extends BaseHttpRequestCallback<T> {

    @Override
    protected void onSuccess(T response) {
        if (response.getCode() == 1000) {
            onLogicSuccess(response);
        } else {
            onLogicFailure(response);
        }
    }

    /**
     * 返回数据，并且服务器逻辑成功
     */
    public void onLogicSuccess(T response) {

    }

    /**
     * 返回数据，但是服务器逻辑失败
     */
    public void onLogicFailure(T response) {

    }
}
