package com.lorlaren.materialshop.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数, 按加入顺序发送; null 值作为空串发送
 */
public class RequestParams {

    private final List<Part> formParams = new ArrayList<>();

    public void addFormDataPart(String key, String value) {
        formParams.add(new Part(key, value));
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, File file) {
        formParams.add(file == null ? new Part(key, "") : new Part(key, file));
    }

    /**
     * The live list: removing from it removes the part from the request.
     */
    public List<Part> getFormParams() {
        return formParams;
    }
}
