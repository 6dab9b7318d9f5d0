package com.torbedor.app.net.api;

import java.lang.reflect.Type;
import java.util.Map;

/** The status, headers and body of one answered request. */
public class HttpResponse {

    private final String url;
    private final int code;
    private final Map<String, String> headers;
    private final ResponseBody body;

    public HttpResponse(String url, int code, Map<String, String> headers, ResponseBody body) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /** The URL as sent, with its parameters. */
    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ResponseBody getBody() {
        return body;
    }

    /** The body read as the common envelope with its data of the given type. */
    public <T> GenericResult<T> toBean(Type type) {
        return new GenericResult<>(body.getString(), type);
    }

    @Override
    public String toString() {
        return "HttpResponse(" + code + ", " + url + ")";
    }
}
