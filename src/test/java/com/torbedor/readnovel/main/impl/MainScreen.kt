package com.torbedor.readnovel.main.impl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.main.impl.view.BottomTabView
import com.torbedor.readnovel.main.impl.view.HomeTabView
import stubserver.StubRequest
import stubserver.StubResponse
import stubserver.StubServer

/** What the tests read off the screen (one test class per launch: one app per process); [AppTest] starts the app. */
internal object MainScreen {

    const val APP_INIT = "/bookstore/open/app_init"

    fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    inline fun <reified T : View> find(view: View): T? = all(view).firstOrNull { it is T && it.isShown } as T?

    /** The shown text view with [text]. */
    fun find(view: View, text: String): View? = all(view).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }

    /** The bottom tabs shown, empty while the main page is not. */
    fun tabs(activity: FragmentActivity): List<HomeTabView> {
        val bar = find<BottomTabView>(activity.window.decorView) ?: return emptyList()
        return all(bar).filterIsInstance<HomeTabView>()
    }

    fun tabTexts(activity: FragmentActivity): List<String> = tabs(activity).map { find<TextView>(it)?.text.toString() }

    /** The handler the server stand-in registered for [path]. */
    @Suppress("UNCHECKED_CAST")
    fun StubServer.handler(path: String): (StubRequest) -> StubResponse =
        (StubServer::class.java.getDeclaredField("exact").apply { isAccessible = true }.get(this) as Map<String, (StubRequest) -> StubResponse>)
            .getValue(path)
}
