/*
 * Requests notification permission through IPermissionManager on a bare activity and follows the
 * request into the library's PermissionFragment. It reads which permissions the fragment asked the
 * system for and grants POST_NOTIFICATIONS on the shadow activity. It then hands the result to the
 * fragment directly. The callback's granted list and hasNotifyPermission must both reflect the
 * grant.
 */
package com.torbedor.permission.impl

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.torbedor.permission.api.IPermissionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseUiPermissionTest {

    @Test
    fun notificationPromptAsksTheSystemAndReportsTheGrant() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val permissions = IPermissionManager.instOrNull()!!
        // Precondition: the permission is not held before the request.
        assertFalse(permissions.hasNotifyPermission(activity))

        val granted = mutableListOf<String?>()
        permissions.requestNotifyPermission(activity, object : OnPermissionCallback {
            override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                granted.addAll(permissions)
            }
        })
        // Idling lets the fragment be added and issue its request.
        shadowOf(Looper.getMainLooper()).idle()
        // The system's prompt, as the activity starts it for the prompt fragment.
        val prompt = activity.fragmentManager.findFragmentByTag(PermissionFragment::class.java.name)
        // Robolectric records the permission request as an activity started for result, whose
        // extra lists the permissions asked for.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
            .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.toList())

        // The grant is made first, so any permission check made while the result is handled finds
        // it held.
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric shows no system dialog, so the result is delivered by hand with one granted
        // code for the single permission asked.
        prompt.onRequestPermissionsResult(0x5050, asked, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // onGranted received exactly the one permission.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), granted)
        assertTrue(permissions.hasNotifyPermission(activity))
    }
}
