/*
 * Feeds FCM messages to the app's messaging service and checks the notifications it posts, using
 * Robolectric's NotificationManager shadow. Each test calls start first. start grants the
 * notification permission unless told not to, starts the app and waits for an account name.
 * messagingService finds the service class by querying the manifest for the MESSAGING_EVENT
 * action, and message builds a RemoteMessage whose data and notification fields are JSON strings.
 * The tests cover a plain push, a push kept while the screen is off, a full-screen push, the
 * permission prompt when a book is added, and the order of two custom notifications.
 */
package com.torbedor.readnovel.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.impl.PushViewIds
import com.torbedor.readnovel.push.impl.activity.PushFullscreenActivity
import com.torbedor.readnovel.push.impl.db.PushMessageRepository
import com.torbedor.readnovel.push.impl.dialog.BaseNotifyPermissionDlg
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Pushes from the FCM stand-in to the app's service, from the app's start, against the server stand-in.
 * In name order: the push manager registers its screen receiver once per process, with the first app.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest : AppTest() {

    /**
     * A getter, so each read queries the shadow again and idleUntil conditions see notifications
     * posted since the last check.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun start(granted: Boolean = true): MainActivity {
        // With granted = false the permission is never granted, which the shelf-prompt test relies
        // on.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = startApp()
        // Waiting for a non-blank account name makes each test begin with the account already
        // registered.
        idleUntil { account().name.isNotBlank() }
        return main
    }

    /** The manifest's FCM service, created as FCM creates it for a message. */
    @Suppress("UNCHECKED_CAST")
    private fun messagingService(): FirebaseMessagingService {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() fails if the manifest declares no service, or more than one, for the messaging
        // action.
        val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        // create() runs the service's onCreate the way the system would before a message is
        // delivered.
        return Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>).create().get()
    }

    /**
     * extra is spliced in just before the notification object's closing brace, so it must start
     * with a comma: passing ,"cache_push":true gives {"title":"New chapter p2","body":"Read
     * on","cache_push":true}.
     */
    private fun message(id: String, bookId: Int, extra: String = "") = RemoteMessage.Builder("push@fcm").setMessageId(id)
        .addData("data", """{"push_id":"$id","msg_type":"book","scheme":"native://open_book?bid=$bookId"}""")
        .addData("notification", """{"title":"New chapter $id","body":"Read on"$extra}""")
        .build()

    @Test
    fun aPushIsShownInItsChannelAndItsTapGoesToTheMainScreen() {
        start()
        messagingService().onMessageReceived(message("p1", 70001))
        idleUntil { notifications.isNotEmpty() }
        val shown = notifications.single()
        assertEquals("New chapter p1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(IPush.instOrNull()!!.currentDefaultChannelId, shown.channelId)

        // The tap opens the app's scheme, which the main screen takes.
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The saved intent behind the notification's PendingIntent is resolved through the package
        // manager, so the test checks which activity would actually take the tap.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
    }

    @Test
    fun aKeptPushFromWhileTheScreenWasOffIsShownWhenItComesOn() {
        start()
        val service = messagingService()
        // The PowerManager shadow now reports the screen as off; together with cache_push, the
        // message goes into PushMessageRepository and no notification is posted.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        service.onMessageReceived(message("p2", 70001, ""","cache_push":true"""))
        // getCount is a suspend function, so it is run in runBlocking inside the condition.
        idleUntil { runBlocking { PushMessageRepository.getCount() } == 1 }
        assertTrue(notifications.isEmpty())

        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        // The screen-on broadcast reaches the receiver the push manager registered, which posts
        // the kept message.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idleUntil { notifications.isNotEmpty() }
        val tap = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals("p2", tap.getStringExtra("push_id"))
        // The tap intent marks the notification as coming from a kept message, through
        // push_is_cache.
        assertTrue(tap.getBooleanExtra("push_is_cache", false))
    }

    @Test
    fun aPushOnTheFullScreenCancelsItsNotificationWhenClosed() {
        start()
        messagingService().onMessageReceived(message("p3", 70001, ""","is_full_intent":true"""))
        idleUntil { notifications.isNotEmpty() }
        // The full-screen page is built from the intent the notification carries, as the system
        // would launch it.
        val page = Robolectric.buildActivity(PushFullscreenActivity::class.java, shadowOf(notifications.single().fullScreenIntent).savedIntent).setup().get()
        page.findViewById<View>(PushViewIds.btnClose)!!.performClick()
        assertTrue(page.isFinishing)
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun addingABookWithoutTheNotificationPermissionAsksForIt() {
        val main = start(granted = false)
        // Fragments are searched depth-first through each child fragment manager, and the first
        // BaseNotifyPermissionDlg found at any depth is returned.
        fun prompt(fm: FragmentManager): BaseNotifyPermissionDlg? = fm.fragments.firstNotNullOfOrNull {
            it as? BaseNotifyPermissionDlg ?: prompt(it.childFragmentManager)
        }
        IPush.instOrNull()!!.showNotificationDialogOnAddShelf(main.supportFragmentManager)
        idleUntil { prompt(main.supportFragmentManager)?.view != null }
        // Its button opens the app's page of the system settings, where notifications are allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        prompt(main.supportFragmentManager)!!.requireView().findViewById<View>(PushViewIds.midButtonLayout)!!.performClick()
        // generateSequence drains nextStartedActivity until it returns null, so every started
        // activity is checked, not just the first.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
    }

    @Test
    fun theLeavingNotificationShowsWhenTheNewBookNoticeAskedJustBeforeItCannot() {
        val main = start()
        val push = IPush.instOrNull()!!
        // The detainment notification comes within the notice's 300 ms; the screen closes before the notice's turn.
        push.showCustomNotification(CustomNotificationType.NEW_BOOK_TASK_FLOAT, mapOf("new_book_task_id" to "1"))
        push.showCustomNotification(CustomNotificationType.DETAINMENT, mapOf("detainment_title" to "Come back"))
        main.finish()
        // 400 ms passes the notice's 300 ms, so the notice's turn has come with the main screen
        // already finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // 1004: the detainment notification's id.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1004))
    }
}
