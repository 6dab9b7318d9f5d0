package com.torbedor.readnovel.push

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import com.google.gson.Gson
import com.hjq.permissions.PermissionFragment
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialog
import com.torbedor.readnovel.push.impl.model.NotificationPermissionRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The system's notification prompt refused for good, as the app asks it (the store tab after a recharge), and the
 * record of the app's own dialog. One test a class: the push settings keep the first app's store.
 */
internal object RefusedPrompt {

    fun record(first: Long, second: Long) {
        PushConfig.notificationPermissionRecord = Gson().toJson(NotificationPermissionRecord(first, second))
    }

    fun stored(): NotificationPermissionRecord =
        Gson().fromJson(PushConfig.notificationPermissionRecord, NotificationPermissionRecord::class.java)

    /** The app asks for the permission and the user refuses it, not to be asked again; true when the dialog shows. */
    @Suppress("DEPRECATION")
    fun refuse(): Boolean {
        val main = ActivityStack.getInstance().topActivity as FragmentActivity
        IPush.instOrNull()!!.requestNotificationPermission()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = main.fragmentManager.fragments.filterIsInstance<PermissionFragment>().last()
        prompt.onRequestPermissionsResult(0x5050, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("notification_permission_dialog") as NotificationPermissionDialog?
        dialog?.dismissNow()
        return dialog != null
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushPermissionDialogTest : AppTest() {

    @Test
    fun aRefusedPromptShowsTheDialogAndRecordsItsFirstShowing() {
        startApp()
        val before = System.currentTimeMillis()
        assertTrue(RefusedPrompt.refuse())
        assertTrue(RefusedPrompt.stored().firstShowTime >= before)
        assertEquals(0L, RefusedPrompt.stored().secondShowTime)
    }
}
