package com.mirora.dmh.bean;

import java.util.List;

/**
 * Mirrors the two name/value lists of an okhttp3.FormBody as Gson writes them, so the signing
 * interceptor can read the form fields back. Index i of both lists is one field.
 */
public class RequestBodyBean {

    private List<String> encodedNames;
    private List<String> encodedValues;

    public List<String> getEncodedNames() {
        return encodedNames;
    }

    public List<String> getEncodedValues() {
        return encodedValues;
    }
}
