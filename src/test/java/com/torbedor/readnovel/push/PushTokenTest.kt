package com.torbedor.readnovel.push

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.push.api.IPush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.PushEndpoints

/** The push token of a fresh install, uploaded for its user, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTokenTest : AppTest() {

    @Test
    fun theTokenIsUploadedAtStartAndWhenItChanges() {
        startApp()
        val token = FirebaseMessaging.getInstance().token.result
        // Only the map's values are compared, so the check does not depend on the map's keys.
        idleUntil { token in PushEndpoints.tokens(server).values }
        // FCM hands the manifest's service a new token.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name) as Class<FirebaseMessagingService>
        // create() runs the service's onCreate before onNewToken, as when the system starts it.
        Robolectric.buildService(service).create().get().onNewToken("token-2")
        idleUntil { "token-2" in PushEndpoints.tokens(server).values }
        assertEquals("token-2", IPush.instOrNull()!!.pushToken)
    }
}
