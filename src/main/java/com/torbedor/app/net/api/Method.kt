/*
 * The two request methods; when none is set, HttpFetcher picks POST if there is a body and GET
 * otherwise.
 */
package com.torbedor.app.net.api

enum class Method {
    GET,
    POST,
}
