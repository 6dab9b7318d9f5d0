package com.torbedor.analytics.network;

/**
 * Request methods of the SDK's HTTP helper.
 */
public enum HttpMethod {
    GET,
    POST
}
