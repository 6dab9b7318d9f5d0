package com.torbedor.permission.impl

import com.hjq.permissions.IPermissionInterceptor

/**
 * The interceptor of the notification permission request: launches the request and hands its
 * result to the caller's callback.
 */
class NotificationPermissionInterceptor : IPermissionInterceptor
