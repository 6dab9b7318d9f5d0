/*
 * Declares the permission service that other modules look up through the router. It offers status
 * checks for notification, full-screen, lock-screen, promoted-notification, phone-state and
 * storage access, request calls that show the system prompt, and calls that open the matching
 * settings page. instOrNull returns a nullable instance, so callers must handle a missing
 * provider.
 */
package com.torbedor.permission.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IPermissionManager : IProvider {

    companion object {
        fun instOrNull(): IPermissionManager? {
            // This path string must equal the @Provider path on the implementing class, or the
            // lookup cannot find it.
            return IPermissionManager::class.insOrNull("/main/permission/permission_manager")
        }
    }

    fun hasNotifyPermission(context: Context): Boolean

    fun hasNotifyFullPermission(context: Context): Boolean

    fun hasNotifyPermissionOnLockScreen(context: Context): Boolean

    fun canPostPromotedNotifications(context: Context): Boolean

    fun hasPhoneStatePermission(context: Context): Boolean

    fun hasStoragePermission(context: Context): Boolean

    fun requestNotifyPermission(activity: FragmentActivity)

    fun requestNotifyPermission(activity: FragmentActivity, callback: OnPermissionCallback)

    fun toNotifyPermissionSetPage(activity: FragmentActivity?)

    fun requestStoragePermission(activity: FragmentActivity, callback: OnPermissionCallback)

    fun toStoragePermissionSetPage(activity: FragmentActivity?)

}
