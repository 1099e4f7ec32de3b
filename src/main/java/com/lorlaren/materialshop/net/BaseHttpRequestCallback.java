package com.lorlaren.materialshop.net;

/**
 * 请求回调, 都在主线程执行: onSuccess 或 onFailure, 然后 onFinish
 */
public class BaseHttpRequestCallback<T> {

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
