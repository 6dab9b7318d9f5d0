package com.torbedor.app.net.api

import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.rules.ExternalResource
import stubserver.StubServer

/** Starts the server stand-in for each test and points the app's settings at it; stops it after. */
class AppServerRule : ExternalResource() {

    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0)
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
    }

    override fun after() {
        server.stop()
        System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
    }
}
