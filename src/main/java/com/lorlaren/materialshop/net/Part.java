package com.lorlaren.materialshop.net;

import java.io.File;

/**
 * 一个请求参数: 文本值或文件
 */
public class Part {

    private final String key;
    private final String value;
    private final File file;

    public Part(String key, String value) {
        this.key = key;
        this.value = value == null ? "" : value;
        this.file = null;
    }

    public Part(String key, File file) {
        this.key = key;
        this.value = file == null ? "" : file.getName();
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }
}
