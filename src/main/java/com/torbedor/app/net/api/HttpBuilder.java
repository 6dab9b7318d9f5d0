/*
 * Holds one request's settings while an IHttpBuilder block fills them, and HttpFetcher then reads
 * these package-private fields directly to build the call. Params, post body and headers are
 * merged across calls rather than replaced, and each keeps insertion order.
 */
package com.torbedor.app.net.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** The request a fetch block fills. */
public class HttpBuilder implements IHttpBuilder {

    /**
     * Required: HttpFetcher throws an HttpException when it is still null.
     */
    String url;
    Method method;
    Map<String, String> params;
    Map<String, String> postBody;
    final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Seconds, as HttpFetcher hands each timeout to OkHttp in TimeUnit.SECONDS; the defaults are
     * 15 to connect and 30 to read or write.
     */
    int connectTimeout = 15;
    int readTimeout = 30;
    int writeTimeout = 30;
    /**
     * When true, HttpFetcher skips the public URL parameters and appends only these params.
     */
    boolean ignoreP;
    /**
     * When set, this is sent instead of postBody; rawBodyType is used only when no Content-Type
     * header is given.
     */
    String rawBody;
    String rawBodyType;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public IHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /** Later params are added to the earlier ones; a repeated key takes the later value. */
    @Override
    public void setParams(Map<String, String> params) {
        if (params == null) return;
        // Created lazily, so getParams stays null until some params are given.
        if (this.params == null) this.params = new LinkedHashMap<>();
        this.params.putAll(params);
    }

    @Override
    public IHttpBuilder param(String key, Object value) {
        if (params == null) params = new LinkedHashMap<>();
        // String.valueOf gives the text "null" for a null value.
        params.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public Map<String, String> getPostBody() {
        return postBody;
    }

    @Override
    public void setPostBody(Map<String, String> postBody) {
        if (postBody == null) return;
        // Merges the same way setParams does: a null map changes nothing and a repeated key takes
        // the later value.
        if (this.postBody == null) this.postBody = new LinkedHashMap<>();
        this.postBody.putAll(postBody);
    }

    /** A body sent as it is (e.g. JSON), in place of the form post body. */
    public void setRawBody(String body, String contentType) {
        rawBody = body;
        rawBodyType = contentType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void appendHeaders(Map<String, String> headers) {
        if (headers != null) this.headers.putAll(headers);
    }

    @Override
    public void connectTimeout(int seconds) {
        connectTimeout = seconds;
    }

    @Override
    public void readTimeout(int seconds) {
        readTimeout = seconds;
    }

    @Override
    public void writeTimeout(int seconds) {
        writeTimeout = seconds;
    }

    @Override
    public void ignoreP(boolean ignore) {
        ignoreP = ignore;
    }
}
