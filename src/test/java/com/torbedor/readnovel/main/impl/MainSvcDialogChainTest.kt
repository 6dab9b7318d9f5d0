package com.torbedor.readnovel.main.impl

import android.os.Looper
import com.torbedor.app.net.api.AppServerRule
import java.time.Duration
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.main.impl.fragment.HomePageDialog
import com.torbedor.readnovel.main.impl.fragment.HomePageDialogTask
import com.torbedor.readnovel.main.impl.fragment.VipCancelDialogTask
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.task.LoginGuideDialogTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home pop-up chain through the dialog queue at its router path: tasks are tried in order, one
 * with nothing to show is skipped, the home pop-up of the server's operate events for the tab's
 * position shows, and the queue stops there.
 */
@RunWith(RobolectricTestRunner::class)
class MainSvcDialogChainTest {

    @get:Rule
    val serverRule = AppServerRule("MainSvcDialogChainTest")
    private val server get() = serverRule.server

    @Test
    fun chainSkipsTasksWithNothingToShowAndStopsAtTheHomePopup() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val homePopup = HomePageDialogTask().apply { setParams(OperateEventManager.HOME_PAGE_DIALOG_POSITION_BOOK_SHELF) }
        val loginGuide = LoginGuideDialogTask(fm)
        // No VIP renewal offer here: the server's VIP gears sell at their source price (no
        // discount), so the first task has nothing to show.
        server.data("vip.json").asJsonObject["renewal"].asJsonObject["gear_list"].asJsonArray
            .forEach { it.asJsonObject.add("trade_amount", it.asJsonObject["source_price"]) }
        val chain = listOf(VipCancelDialogTask(fm, 1) { false }, homePopup, loginGuide)

        val manager = IDialogTaskManager.instOrNull()!!
        manager.showDialog(activity, chain)
        val end = System.currentTimeMillis() + 10_000
        while (fm.fragments.none { it is HomePageDialog } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // The queue waits a moment between tasks; the main looper's clock is moved on for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        shadowOf(Looper.getMainLooper()).idle()

        val shown = fm.fragments.filterIsInstance<HomePageDialog>().single()
        @Suppress("DEPRECATION")
        val model = shown.requireArguments().getSerializable(HomePageDialog.KEY_DIALOG_DATA) as OperateEventConfigModel
        // The bookshelf position (5) gets the server's event placed there.
        assertEquals("home_new_reader", model.id)
        val asked = server.requests.single { it.path == "/bookstore/open/position/list" }
        assertEquals("1", asked.query["res_type"])
        assertEquals("5", asked.query["position"])
        // The queue stopped at the pop-up that showed: the login guide is still waiting.
        assertTrue(manager.hasPendingDialogTask())
    }

    @Test
    fun theHomePopupsCloseIconIsDrawn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = Gson().fromJson("""{"id":"home_new_reader"}""", OperateEventConfigModel::class.java)
        val dialog = HomePageDialog.showWithInstance(activity.supportFragmentManager, model)
        shadowOf(Looper.getMainLooper()).idle()
        val close = dialog.requireView().findViewById<ImageView>(ViewIds.homeCloseIcon)!!
        assertNotNull(close.drawable)
    }
}
