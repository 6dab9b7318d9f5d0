package com.torbedor.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.runtime.AppContext

/**
 * View model of the app's screens; without an argument it takes the application context.
 */
abstract class ViewModelBase(application: Application = AppContext.getContext()) :
    AndroidViewModel(application)
