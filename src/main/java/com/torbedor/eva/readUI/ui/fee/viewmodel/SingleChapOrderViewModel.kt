package com.torbedor.eva.readUI.ui.fee.viewmodel

import android.app.Application
import com.torbedor.base.ViewModelBase

/**
 * 单章付费视图的 ViewModel，随 vmStoreOwner 的作用域存在
 */
class SingleChapOrderViewModel(application: Application) : ViewModelBase(application)
