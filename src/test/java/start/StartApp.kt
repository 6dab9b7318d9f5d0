package start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.AccountEndpoints
import stubserver.StubServer

/**
 * The start command (the host's part only): starts the server stand-in on 127.0.0.1, boots the
 * manifest's application and launcher activity, runs the main looper, prints the screen (visible
 * texts and view ids, one per line) and writes a PNG of it. Steps, `;`-separated in -Dsteps:
 * `tap:<text or id/name>`, `touch:<x>,<y>` (a finger's tap at that point of the screen), `back`,
 * `open:<scheme or route uri>`, `wait:<ms>`, `type:<text>` (into the focused field, then submitted
 * with the field's IME action), `mail:<address>` (the code the stand-in mailed there, typed one
 * character into each focused field, as the user reads it from the mail), `push:<message>` (a message from the push server to the manifest's
 * FCM service: a JSON object whose members are the message's data entries), `notification:<title>`
 * (a tap on the posted notification with that title), `grant:<permission>` (the user allows it in
 * the system's settings), `fill:<ad unit>` (the ad SDK stand-ins fill that ad unit's loads); the screen, and the posted notifications, are
 * printed again after each. The PNG goes to -Dpng (default app/target/start.png), -Dqualifiers sets the screen.
 *
 *   mvn -B -o test -Dtest=StartApp -Dsteps='wait:2000;tap:id/some_tab'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TtsMediaHost.PlaybackParamsShadow::class])
class StartApp {

    companion object {
        private var server: StubServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0).also {
                System.setProperty(AppBuildConfig.SERVER_PROPERTY, it.baseUrl)
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<Activity>()

    @Test
    fun start() {
        println("application: ${app.javaClass.name}, server: ${System.getProperty(AppBuildConfig.SERVER_PROPERTY)}")
        // A device has an Android id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        // A device creates the manifest's providers at start; the startup one watches the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        TtsMediaHost.install()
        // -Dqualifiers picks the device's screen (Robolectric's qualifiers, e.g. w360dp-h640dp).
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val launcher = launch?.component?.className
        if (launcher == null) {
            println("the manifest names no launcher activity")
        } else {
            launch(launch)
        }
        idle(500)
        printScreen("start")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { step ->
                runStep(step)
                idle(300)
                printScreen("after $step")
            }
    }

    private fun launch(intent: Intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
        val cls = try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            println("activity $name is not built (left-out.txt)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().windowFocusChanged(true)
        activities.addLast(controller.get())
    }

    private fun runStep(step: String) {
        val kind = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        println("== step $step")
        when (kind) {
            "tap" -> {
                val view = activities.lastOrNull()?.window?.decorView?.let { find(it, arg) }
                // A finger on a text field focuses it.
                if (view == null) println("nothing to tap: $arg")
                else if (view is EditText && !view.isFocused) view.requestFocus() else clickable(view).performClick()
            }
            "touch" -> activities.lastOrNull()?.window?.decorView?.let { root ->
                val (x, y) = arg.split(',').map { it.trim().toFloat() }
                val down = android.os.SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
                    root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, action, x, y, 0))
                }
            }
            "back" -> @Suppress("DEPRECATION") activities.lastOrNull()?.onBackPressed()
            "open" -> println("dispatched: " + RouteDispatcher.dispatch(Uri.parse(arg).toString()))
            "wait" -> idle(arg.toLongOrNull() ?: 1000)
            "type" -> {
                val field = activities.lastOrNull()?.window?.decorView?.let { focused(it) }
                if (field == null) println("no focused field") else {
                    field.text = arg
                    field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
                }
            }
            "mail" -> AccountEndpoints.mailedCodes(server!!)[arg.lowercase()]?.forEach { c ->
                activities.lastOrNull()?.window?.decorView?.let { focused(it) }?.text = c.toString()
                idle(100)
            } ?: println("no code mailed to $arg")
            "push" -> {
                val service = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
                val name = app.packageManager.queryIntentServices(service, 0).firstOrNull()?.serviceInfo?.name
                if (name == null) println("the manifest names no FCM service") else {
                    val message = RemoteMessage.Builder("push@fcm").setMessageId("start-${System.nanoTime()}")
                    JsonParser.parseString(arg).asJsonObject.entrySet().forEach { (key, value) ->
                        message.addData(key, if (value.isJsonPrimitive) value.asString else value.toString())
                    }
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(name) as Class<FirebaseMessagingService>
                    Robolectric.buildService(cls).create().get().onMessageReceived(message.build())
                }
            }
            "grant" -> shadowOf(app).grantPermissions(arg)
            "fill" -> { com.applovin.sdk.AdUnitTestSettings.fill(arg, 1.0); com.google.android.gms.ads.AdUnitTestSettings.fill(arg, 1_000_000) }
            "notification" -> notifications().firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == arg }
                ?.contentIntent?.send() ?: println("no notification: $arg")
            else -> println("unknown step: $step")
        }
    }

    /**
     * Runs the main looper for [ms], its clock moving with it, taking in activities the app started
     * and dropping finished ones.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { launch(it) }
            while (activities.lastOrNull()?.isFinishing == true) {
                val done = activities.removeLast()
                // As a device does, a finished activity's result goes to the one that started it for one.
                activities.lastOrNull()?.let { runCatching { shadowOf(it).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) } }
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun find(view: View, key: String): View? {
        if (!view.isShown) return null
        val match = if (key.startsWith("id/")) idName(view) == key.removePrefix("id/")
        else (view as? TextView)?.text?.toString() == key
        if (match) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), key)?.let { return it }
        return null
    }

    private fun focused(view: View): TextView? =
        if (view is TextView && view.isFocused) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { focused(g.getChildAt(it)) } }

    private fun printScreen(title: String) {
        val activity = activities.lastOrNull()
        println("== screen ($title): ${activity?.javaClass?.name ?: "no activity"}")
        notifications().forEach { n ->
            println("notification: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${n.extras.getCharSequence(Notification.EXTRA_TEXT)} (channel ${n.channelId})")
        }
        val root = activity?.window?.decorView ?: return
        fun walk(view: View) {
            // Views scrolled out of the window (a pager's other pages) are not on the screen.
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            idName(view)?.let { println("id/$it") }
            (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { println("text: $it") }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        val width = root.width.takeIf { it > 0 } ?: return
        val bitmap = Bitmap.createBitmap(width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("png") ?: "app/target/start.png").absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: $file")
    }
}
