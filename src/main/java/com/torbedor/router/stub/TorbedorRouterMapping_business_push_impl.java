/*
 * Registers four push-module providers. map() sends each class to addProvider, then sends its
 * qualified name to addPath under one shared key string.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_business_push_impl implements IBinder {
    @Override
    public void map() {
        // The two notification-permission tasks share a key prefix. The _ab key maps to
        // NotificationPermissionDialogAbTask and the bare key to NotificationPermissionDialogTask,
        // so the suffix alone decides which class a key names.
        Router.getInstance().addProvider("/main/push/notification_permission_dialog_task", com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogTask.class);
        Router.getInstance().addPath("/main/push/notification_permission_dialog_task", com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogTask.class.getName());
        Router.getInstance().addProvider("/main/push/notification_permission_dialog_task_ab", com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogAbTask.class);
        Router.getInstance().addPath("/main/push/notification_permission_dialog_task_ab", com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogAbTask.class.getName());
        Router.getInstance().addProvider("/main/push/push_provider", com.torbedor.readnovel.push.impl.PushProvider.class);
        Router.getInstance().addPath("/main/push/push_provider", com.torbedor.readnovel.push.impl.PushProvider.class.getName());
        Router.getInstance().addProvider("/main/push/badge_provider", com.torbedor.readnovel.push.impl.BadgeProvider.class);
        Router.getInstance().addPath("/main/push/badge_provider", com.torbedor.readnovel.push.impl.BadgeProvider.class.getName());
    }
}
