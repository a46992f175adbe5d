/*
 * Here data is a bare string, not a nested object.
 */
package com.mirora.dmh.bean;

/**
 * 上传图片的结果：data 为图片地址
 */
public class UploadBean extends MoneyBo {

    private String data;

    public String getData() {
        return data;
    }
}
