package com.torbedor.readnovel.book.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.readnovel.book.store.impl.fragment.author.BookAuthorActivity
import com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavActivity
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavActivity
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagActivity
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The store's rankings, categories, tags, sections and author pages against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class StoreRankTest {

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

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shown(activity: Activity) = texts(activity.window.decorView)

    private fun idleUntil(activity: Activity, condition: (List<String>) -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition(shown(activity))) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out: ${shown(activity)}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun settle(a: Activity, ms: Long = 4000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun dump(tag: String, a: Activity) {
        fun frags(fm: androidx.fragment.app.FragmentManager, d: String) {
            fm.fragments.forEach { f ->
                val lv = (f as? com.torbedor.base.page.list.ListFragment<*>)?.dataResultLiveData?.value
                val vp = (f as? com.torbedor.base.page.viewpager.SimpleViewPagerFragment)?.let { try { it.getViewPager().let { v -> "${v.width}x${v.height} items=${v.adapter?.itemCount}" } } catch (e: Throwable) { "?" } }
                println("$tag $d${f.javaClass.simpleName} state=${f.lifecycle.currentState} view=${f.view?.width}x${f.view?.height} vp=$vp data=$lv")
                frags(f.childFragmentManager, "$d  ")
            }
        }
        frags((a as androidx.fragment.app.FragmentActivity).supportFragmentManager, "")
        println("$tag SHOWN " + shown(a))
    }

    @Test
    fun explore() {
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(com.torbedor.readnovel.main.impl.MainActivity::class.java).setup()
        val a = start(BookRankCategoryNavActivity::class.java)
        settle(a); dump("RANK", a)
        val c = start(BookCategoryNavActivity::class.java, "param_id" to "romance")
        settle(c); dump("CAT", c)
        val t = start(BookTagActivity::class.java, "param_tag_id" to "Sea")
        settle(t); dump("TAG", t)
        val s = start(BookSectionActivity::class.java, "param_id" to "s_sea", "param_title" to "By the Sea")
        settle(s); dump("SEC", s)
        val au = start(BookAuthorActivity::class.java, "author_id" to "a101", "param_title" to "Mara Ellison")
        settle(au); dump("AUT", au)
    }
}
