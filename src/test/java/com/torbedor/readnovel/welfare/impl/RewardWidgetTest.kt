package com.torbedor.readnovel.welfare.impl

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.work.WorkManager
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.welfare.impl.widget.RewardWidgetProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The reward home-screen widget: its refresh schedule at the app's start and its content from the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardWidgetTest : AppTest() {

    private fun texts(view: View?): List<String> = view?.let { all(it).filterIsInstance<TextView>().map { t -> t.text.toString() } }.orEmpty()

    private fun works(work: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get()

    /**
     * With the widget on the home screen, the app's start schedules its periodic refresh, and the
     * system's update (APPWIDGET_UPDATE to the manifest's provider) asks for a refresh now;
     * WorkManager runs them in the app's process (a one-time refresh may be done before it is
     * looked at). The widget shows its content: the check-in's title and the sign task's first four
     * days' rewards.
     */
    @Test
    fun theStartSchedulesTheWidgetsRefreshAndAnUpdateShowsTheCheckInDays() {
        val widgets = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, RewardWidgetProvider::class.java)
        shadowOf(widgets).bindAppWidgetId(7, provider)
        startApp()
        idleUntil { works("reward_widget_refresh_periodic").any { !it.state.isFinished } }

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))
        idleUntil { works("reward_widget_refresh_once").isNotEmpty() }
        idleUntil { texts(shadowOf(widgets).getViewFor(7)).containsAll(listOf("Daily check-in", "+50", "+60", "+70", "+100")) }
    }
}
