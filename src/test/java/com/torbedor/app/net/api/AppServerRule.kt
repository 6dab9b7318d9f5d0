package com.torbedor.app.net.api

import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * Starts the server stand-in for each test and points the app's settings at it (and, given
 * [urlParamsFrom], renews the app's public URL parameters as that caller); stops it after.
 */
class AppServerRule(private val urlParamsFrom: String? = null) : ExternalResource() {

    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0)
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        urlParamsFrom?.let { http().notifyUrlParams(it) }
    }

    override fun after() {
        server.stop()
        System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
    }
}
