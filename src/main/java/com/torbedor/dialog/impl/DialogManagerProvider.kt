/*
 * Routes IDialogTaskManager lookups to the DialogManager singleton; every instance delegates there
 * and shares one queue.
 */
package com.torbedor.dialog.impl

import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Route(path = "/main/dialog_manager/provider_dialog_manager")
@Module("common_business_dialog_manager_impl")
class DialogManagerProvider : IDialogTaskManager by DialogManager
