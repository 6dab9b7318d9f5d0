package com.torbedor.readnovel.push

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.PushEndpoints
import stubserver.StubServer

/** The push token of a fresh install, uploaded for its user, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTokenTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun theTokenIsUploadedAtStartAndWhenItChanges() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val token = FirebaseMessaging.getInstance().token.result
        idleUntil { token in PushEndpoints.tokens(server).values }
        // FCM hands the manifest's service a new token.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name) as Class<FirebaseMessagingService>
        Robolectric.buildService(service).create().get().onNewToken("token-2")
        idleUntil { "token-2" in PushEndpoints.tokens(server).values }
        assertEquals("token-2", IPush.instOrNull()!!.pushToken)
    }
}
