package com.torbedor.app.net.api;

import java.util.Map;

/**
 * What a request is made of. Kotlin callers use url, method and params as properties; Java and
 * Kotlin callers alike use the setters and the other calls.
 */
public interface IHttpBuilder {

    String getUrl();

    void setUrl(String url);

    IHttpBuilder url(String url);

    /** Null until set: a request with a post body is then a POST, any other a GET. */
    Method getMethod();

    void setMethod(Method method);

    /** Query parameters; entries with blank values are left out of the URL. */
    Map<String, String> getParams();

    void setParams(Map<String, String> params);

    /** Adds one query parameter (its value as text). */
    IHttpBuilder param(String key, Object value);

    /** Form fields sent as the request body. */
    Map<String, String> getPostBody();

    void setPostBody(Map<String, String> postBody);

    Map<String, String> getHeaders();

    void appendHeaders(Map<String, String> headers);

    /** Seconds. */
    void connectTimeout(int seconds);

    void readTimeout(int seconds);

    void writeTimeout(int seconds);

    /** True leaves the public URL parameters off this request. */
    void ignoreP(boolean ignore);
}
