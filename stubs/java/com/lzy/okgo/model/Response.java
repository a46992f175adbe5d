// Stand-in for com.lzy.okgo.model.Response (OkGo 3.x): only the members this app calls.
package com.lzy.okgo.model;

/**
 * Result of one request: the parsed body, or the exception that stopped it, and the raw OkHttp
 * response when one arrived. Successful means no exception.
 */
public class Response<T> {
    private T body;
    private Throwable throwable;
    private okhttp3.Response rawResponse;

    public T body() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public Throwable getException() {
        return throwable;
    }

    public void setException(Throwable exception) {
        this.throwable = exception;
    }

    public void setRawResponse(okhttp3.Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }
}
