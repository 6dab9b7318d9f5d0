package start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.AccountEndpoints
import stubserver.StubServer

/**
 * The start command (the host's part only): starts the server stand-in on 127.0.0.1, boots the
 * manifest's application and launcher activity, runs the main looper, prints the screen (visible
 * texts and view ids, one per line) and writes a PNG of it. Steps, `;`-separated in -Dsteps:
 * `tap:<text or id/name>`, `touch:<x>,<y>` (a finger's tap at that point of the screen), `press:<text or
 * x,y>` (a long press on that view or point; a view below the screen is first scrolled to, as a
 * user's swipe does), `back`,
 * `open:<scheme or route uri>`, `wait:<ms>`, `type:<text>` (into the focused field, then submitted
 * with the field's IME action), `mail:<address>` (the code the stand-in mailed there, typed one
 * character into each focused field, as the user reads it from the mail), `push:<message>` (a message from the push server to the manifest's
 * FCM service: a JSON object whose members are the message's data entries), `notification:<title>`
 * (a tap on the posted notification with that title), `grant:<permission>[,<permission>...]` (the user
 * allows them in the system's settings; an open prompt asking for them gets its answer),
 * `clip:<text>` (another app puts the text on the clipboard), `appsflyer:<conversion data>` (what
 * AppsFlyer answers the install's launch, a JSON object), `fill:<ad unit>` (the ad SDK stand-ins fill that
 * ad unit's loads; these three given first are done before the launcher activity starts),
 * `balance:<coins>[,<bonus>]` (the server stand-in's wallet of the user), `coinpack` (the stand-in
 * offers the user its coin pack),
 * `home[:<ms>]` (the app in the background that long, then back), `widget` (the launcher places
 * each app widget of the manifest and asks its provider to update it), `js:<method>:<data>` (the
 * shown page's script calls the app's JS bridge with that data); the screen (every window
 * of the app, top-most last, and the placed widgets), and the posted notifications, are printed
 * again after each. As a device does, the command starts only activities the manifest resolves,
 * with their launch modes and intent flags, and takes a finished activity to destroyed, resuming
 * the one below. The PNG goes to -Dpng (default app/target/start.png), -Dqualifiers sets the screen.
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
    /** The task's activities, the top one last; [resumed] and [stopped] hold their state. */
    private val activities = ArrayDeque<ActivityController<out Activity>>()
    private val resumed = mutableSetOf<Activity>()
    private val stopped = mutableSetOf<Activity>()
    private var inBackground = false
    /** The app widgets the launcher placed, by widget id. */
    private val widgets = sortedMapOf<Int, ComponentName>()
    private val top get() = activities.lastOrNull()?.get()
    /** The system's permission prompts still open: the activity that asked, and its request. */
    private val asked = mutableListOf<Pair<ActivityController<out Activity>, Intent>>()

    @Test
    fun start() {
        println("application: ${app.javaClass.name}, server: ${System.getProperty(AppBuildConfig.SERVER_PROPERTY)}")
        // A device has an Android id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        // A device's clock is the wall clock (the framework's DateUtils tells the app's days by it).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // A device creates the manifest's providers at start; the startup one watches the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        TtsMediaHost.install()
        DeviceHost.install()
        // -Dqualifiers picks the device's screen (Robolectric's qualifiers, e.g. w360dp-h640dp).
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        // Leading steps that set up the device (clip:, appsflyer:, fill:) are done before the launcher activity starts.
        val setup = steps.takeWhile { it.substringBefore(':') in setOf("clip", "appsflyer", "fill") }
        setup.forEach { runStep(it) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val launcher = launch?.component?.className
        if (launcher == null) {
            println("the manifest names no launcher activity")
        } else {
            launch(launch)
        }
        idle(500)
        printScreen("start")
        steps.drop(setup.size).forEach { step ->
                runStep(step)
                idle(300)
                printScreen("after $step")
            }
    }

    /**
     * Starts the activity the manifest resolves for [intent], as a device does: a singleTask or
     * singleInstance activity, or FLAG_ACTIVITY_CLEAR_TOP, finishes the activities above an existing
     * instance; that instance gets the intent in onNewIntent when its launch mode or the flags
     * (singleTop) let it, as the top one does for singleTop; REORDER_TO_FRONT brings an existing one
     * forward. Otherwise a new instance goes on top, the one below paused and stopped.
     */
    private fun launch(intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            activities.lastOrNull()?.let { asked += it to intent }
            return println("the system asks for ${intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.joinToString()} (grant:<permission> allows it)")
        }
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null) return println("no activity in the manifest for $intent (ActivityNotFoundException)")
        val cls = try {
            Class.forName(info.name)
        } catch (e: ClassNotFoundException) {
            return println("activity ${info.name} is not built (left-out.txt)")
        }
        val flags = intent.flags
        val task = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
        val singleTop = task || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        val before = activities.lastOrNull()
        var target = activities.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        if (target != null && (task || flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
            activities.drop(activities.indexOf(target) + 1).forEach { it.get().finish(); retire(it) }
            if (!singleTop) {
                target.get().finish()
                retire(target)
                target = null
            }
        } else if (target != null && !(singleTop && target === before) && flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT == 0) {
            target = null
        }
        if (target != null) {
            activities.remove(target)
            activities.addLast(target)
            if (before != null && before !== target && before in activities) stop(before)
            // An activity is paused before it gets a new intent, and resumed after it.
            pause(target)
            target.newIntent(intent)
            if (!inBackground) resume(target)
            return
        }
        before?.let { pause(it) }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().windowFocusChanged(true)
        activities.addLast(controller)
        resumed += controller.get()
        before?.takeIf { it in activities }?.let { stop(it) }
    }

    private fun pause(c: ActivityController<out Activity>) {
        if (resumed.remove(c.get())) c.pause().windowFocusChanged(false)
    }

    private fun stop(c: ActivityController<out Activity>) {
        pause(c)
        if (stopped.add(c.get())) c.stop()
    }

    /** Brings [c] to the foreground; [started] runs once it is started, before it resumes (a result it gets). */
    private fun resume(c: ActivityController<out Activity>, started: () -> Unit = {}) {
        if (stopped.remove(c.get())) c.restart()
        started()
        if (resumed.add(c.get())) c.resume().windowFocusChanged(true)
    }

    /** Takes a finished activity through its lifecycle to destroyed. */
    private fun retire(c: ActivityController<out Activity>) {
        stop(c)
        activities.remove(c)
        stopped.remove(c.get())
        c.destroy()
    }

    /**
     * Finished activities go to destroyed; when the top one finished, the one below gets its result
     * (as a device does, the result goes to the one that started it for one) and is resumed.
     */
    private fun settle() {
        val done = activities.filter { it.get().isFinishing }
        if (done.isEmpty()) return
        val last = activities.last()
        done.forEach { pause(it) }
        activities.removeAll(done)
        if (last in done && !inBackground) activities.lastOrNull()?.let { below ->
            resume(below) { runCatching { shadowOf(below.get()).receiveResult(last.get().intent, shadowOf(last.get()).resultCode, shadowOf(last.get()).resultIntent) } }
        }
        done.forEach { retire(it) }
    }

    /**
     * The app's windows a user sees, bottom to top: the top activity's (and, while it floats as a
     * dialog, the one below it), then the dialogs and pop-up windows over them, in the order they
     * were added.
     */
    private fun windows(): List<View> {
        val shown = mutableListOf<Activity>()
        for (c in activities.asReversed()) {
            shown += c.get()
            if (!c.get().window.isFloating) break
        }
        val decors = activities.map { it.get().window.decorView }
        return WindowManagerGlobal.getInstance().windowViews.filter { v ->
            v.isAttachedToWindow && v.visibility == View.VISIBLE &&
                if (v in decors) shown.any { it.window.decorView === v } else owner(v).let { it == null || it in shown }
        }.sortedWith(compareBy({ v -> activities.indexOfFirst { it.get().window.decorView === v || it.get() === owner(v) }.takeIf { it >= 0 } ?: Int.MAX_VALUE },
            // A dialog restored with a recreated activity is added before the activity's window, and still shows above it.
            { v -> if (v in decors) 0 else 1 }))
    }

    private fun owner(view: View): Activity? {
        var c = view.context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as? Activity
    }

    private fun windowName(view: View): String {
        top?.takeIf { it.window.decorView === view }?.let { return it.javaClass.name }
        activities.firstOrNull { it.get().window.decorView === view }?.let { return it.get().javaClass.name }
        val fragments = (top as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.let { fragments(it) }.orEmpty()
        fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().firstOrNull { it.dialog?.window?.decorView === view }
            ?.let { return it.javaClass.name }
        return runCatching { (view.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(view) as android.view.Window).callback.javaClass.name }
            .getOrElse { "${view.javaClass.simpleName} ${(view as? ViewGroup)?.getChildAt(0)?.javaClass?.name.orEmpty()}" }
    }

    private fun fragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun runStep(step: String) {
        val kind = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        println("== step $step")
        when (kind) {
            "tap" -> {
                // The top-most window first.
                val view = scrolled { windows().asReversed().firstNotNullOfOrNull { find(it, arg) } }
                // A finger on a text field focuses it.
                if (view == null) println("nothing to tap: $arg")
                else if (view is EditText && !view.isFocused) view.requestFocus() else clickable(view).performClick()
            }
            // A long press: at a point (`press:<x>,<y>`, a finger held there for the long-press time),
            // else on the nearest view with that text that takes one.
            "press" -> if (Regex("[0-9.]+,[0-9.]+").matches(arg)) touch(arg, ViewConfiguration.getLongPressTimeout() + 100L)
            else scrolled { windows().asReversed().asSequence().flatMap { matches(it, arg) }
                .firstNotNullOfOrNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isLongClickable } } }
                ?.performLongClick() ?: println("nothing to press: $arg")
            "touch" -> touch(arg, 0)
            // The back key goes to the top-most window: a dialog or pop-up over the activity takes it first.
            "back" -> windows().lastOrNull()?.let { root ->
                if (root === top?.window?.decorView) @Suppress("DEPRECATION") top?.onBackPressed()
                else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            }
            "home" -> {
                // The app goes to the background (its activities stopped, the process lifecycle's ON_STOP), then comes back.
                inBackground = true
                activities.lastOrNull()?.let { stop(it) }
                idle(arg.toLongOrNull() ?: 2000)
                inBackground = false
                activities.lastOrNull()?.let { resume(it) }
            }
            "widget" -> {
                // The launcher places each app widget of the manifest and asks its provider to update it.
                val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
                val providers = app.packageManager.queryBroadcastReceivers(update, 0)
                if (providers.isEmpty()) println("the manifest names no app-widget provider")
                providers.forEach { r ->
                    val provider = ComponentName(r.activityInfo.packageName, r.activityInfo.name)
                    val id = (widgets.keys.maxOrNull() ?: 0) + 1
                    shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, provider)
                    widgets[id] = provider
                    (Class.forName(provider.className).getDeclaredConstructor().newInstance() as BroadcastReceiver)
                        .onReceive(app, Intent(update).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
                }
            }
            "open" -> println("dispatched: " + RouteDispatcher.dispatch(Uri.parse(arg).toString()))
            "wait" -> idle(arg.toLongOrNull() ?: 1000)
            "type" -> {
                val field = focused()
                if (field == null) println("no focused field") else {
                    field.text = arg
                    field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
                }
            }
            "mail" -> AccountEndpoints.mailedCodes(server!!)[arg.lowercase()]?.forEach { c ->
                focused()?.text = c.toString()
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
            "grant" -> {
                shadowOf(app).grantPermissions(*arg.split(',').map { it.trim() }.toTypedArray())
                // An open prompt whose permissions are all allowed now answers the activity that asked.
                asked.filter { (_, request) -> names(request).all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED } }.forEach { (c, request) ->
                    asked.removeAll { it.second === request }
                    val names = names(request)
                    if (c in activities) shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
                }
            }
            // Text another app put on the device's clipboard; the app reads it when its window gets the focus.
            "clip" -> app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", arg))
            // What AppsFlyer answers this install's launch: its conversion data, a JSON object.
            "appsflyer" -> com.appsflyer.AttributionTestSettings.conversionData(
                JsonParser.parseString(arg).asJsonObject.entrySet().associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) as Any })
            "js" -> {
                // The shown page's script calls the app's JS bridge (Robolectric's WebView runs no JavaScript).
                val (method, data) = arg.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "{}" } }
                val bridge = windows().asReversed().firstNotNullOfOrNull { webView(it) }?.let { shadowOf(it).getJavascriptInterface("_dsbridge") }
                if (bridge == null) println("no page with a JS bridge") else bridge.javaClass.getMethod("call", String::class.java, String::class.java)
                    .apply { isAccessible = true }.invoke(bridge, method, org.json.JSONObject().put("data", data).put("_dscbstub", "${method}Answer").toString())
            }
            // The server stand-in's wallet: the user's coins and, after a comma, bonus (as after spending them elsewhere).
            "balance" -> arg.split(',').let { v ->
                stubserver.FeeEndpoints.account(server!!, user()).balance = v[0].toFloat()
                v.getOrNull(1)?.let { stubserver.WalletEndpoints.purse(server!!, user()).bonus = it.toInt() }
            }
            // The server stand-in offers the user its coin pack (an operator's per-user scheme): the VIP center and the recharge page sell it.
            "coinpack" -> stubserver.VipEndpoints.coinPackUsers(server!!).add(user())
            "fill" -> { com.applovin.sdk.AdUnitTestSettings.fill(arg, 1.0); com.google.android.gms.ads.AdUnitTestSettings.fill(arg, 1_000_000); com.tapjoy.AdUnitTestSettings.fill(arg) }
            "notification" -> notifications().firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == arg }
                ?.contentIntent?.send() ?: println("no notification: $arg")
            else -> println("unknown step: $step")
        }
    }

    /**
     * Runs the main looper for [ms], its clock moving with it, taking in activities the app started
     * and dropping finished ones.
     */
    /** The top-most window takes a finger at `<x>,<y>`, in its own coordinates, lifted after [holdMs]. */
    private fun touch(arg: String, holdMs: Long) = windows().lastOrNull()?.let { root ->
        val (x, y) = arg.split(',').map { it.trim().toFloat() }
        val at = IntArray(2).also { root.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            // The finger is held for holdMs of the app's clock (the long-press timer runs on it), however slow the host.
            if (action == MotionEvent.ACTION_UP && holdMs > 0) while (SystemClock.uptimeMillis() < down + holdMs) idle(20)
            root.dispatchTouchEvent(MotionEvent.obtain(down, maxOf(down + 50, SystemClock.uptimeMillis()), action, x - at[0], y - at[1], 0))
        }
    }

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { launch(it) }
            settle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** The app's account, the server stand-in's user, once the app has one (the looper runs until then, at most 10 s). */
    private fun user(): String {
        val end = System.currentTimeMillis() + 10_000
        while (com.torbedor.readnovel.common.account.account().name.isEmpty() && System.currentTimeMillis() < end) idle(100)
        return com.torbedor.readnovel.common.account.account().name
    }

    private fun names(request: Intent) = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /** Every shown view with this text or id, in the tree's order. */
    private fun matches(view: View, key: String): Sequence<View> = sequence {
        if (!reachable(view)) return@sequence
        if (find(view, key) === view) yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(matches(view.getChildAt(i), key))
    }

    private fun find(view: View, key: String): View? {
        if (!reachable(view)) return null
        val match = if (key.startsWith("id/")) idName(view) == key.removePrefix("id/")
        else (view as? TextView)?.text?.toString() == key
        if (match) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), key)?.let { return it }
        return null
    }

    /**
     * What [found] finds on the screen, else once the first view that scrolls down (in the top-most
     * window first, as `tap:` looks) has moved on, as a user's swipe does, three quarters of its
     * height at a time; at the end, nothing, and what moved goes back where it was.
     */
    private fun <T : Any> scrolled(found: () -> T?): T? {
        val swipes = mutableListOf<Pair<View, Int>>()
        while (swipes.size < 50) {
            found()?.let { return it }
            val page = windows().asReversed().firstNotNullOfOrNull { scroller(it) } ?: break
            swipes += page to page.height * 3 / 4
            page.scrollBy(0, swipes.last().second)
            shadowOf(Looper.getMainLooper()).idle()
        }
        swipes.asReversed().forEach { (page, dy) -> page.scrollBy(0, -dy) }
        return null
    }

    private fun scroller(view: View): View? = if (!reachable(view)) null else if (view.canScrollVertically(1)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { scroller(g.getChildAt(it)) } }

    /** Shown and within its window's bounds, as the print has it: a finger reaches no pager's off-screen page. */
    private fun reachable(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    /** The focused text field, in the top-most window first. */
    private fun focused(): TextView? = windows().asReversed().firstNotNullOfOrNull { focused(it) }

    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun focused(view: View): TextView? =
        if (view is TextView && view.isFocused) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { focused(g.getChildAt(it)) } }

    private fun printScreen(title: String) {
        val activity = top
        println("== screen ($title): ${activity?.javaClass?.name ?: "no activity"}")
        notifications().forEach { n ->
            println("notification: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${n.extras.getCharSequence(Notification.EXTRA_TEXT)} (channel ${n.channelId})")
        }
        // What the launcher shows of each placed widget: the views its last RemoteViews made.
        widgets.forEach { (id, provider) ->
            println("== widget $id (${provider.className})")
            val view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
            if (view == null) println("(no views given yet)") else if (walk(view, onScreen = false) == 0) println("(a ${view.javaClass.simpleName} with no texts or ids)")
        }
        val windows = windows()
        windows.forEach { root ->
            println("== window ${windowName(root)}")
            walk(root, onScreen = true)
            webView(root)?.let { shadowOf(it).lastEvaluatedJavascript }?.let { println("the page's script was called: $it") }
        }
        val screen = windows.firstOrNull()?.takeIf { it.width > 0 } ?: return
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // One dim layer, below the top-most window that dims what is behind it.
        val dimmer = windows.drop(1).lastOrNull { (it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0 }
        windows.forEach { root ->
            if (root === dimmer) canvas.drawColor(Color.argb(((root.layoutParams as WindowManager.LayoutParams).dimAmount * 255).toInt(), 0, 0, 0))
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File(System.getProperty("png") ?: "app/target/start.png").absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: $file")
    }

    /** Prints the visible texts and view ids under [view] and answers how many; [onScreen]: only what is in its window's bounds. */
    private fun walk(view: View, onScreen: Boolean): Int {
        // Views scrolled out of the window (a pager's other pages) are not on the screen.
        if (view.visibility != View.VISIBLE || onScreen && !reachable(view)) return 0
        val lines = listOfNotNull(idName(view)?.let { "id/$it" }, (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { "text: $it" })
        lines.forEach { println(it) }
        return lines.size + if (view is ViewGroup) (0 until view.childCount).sumOf { walk(view.getChildAt(it), onScreen) } else 0
    }
}
