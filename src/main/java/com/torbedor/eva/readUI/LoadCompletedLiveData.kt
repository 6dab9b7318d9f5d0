package com.torbedor.eva.readUI

import androidx.lifecycle.MutableLiveData

/**
 * Tells whether a load has completed.
 */
class LoadCompletedLiveData : MutableLiveData<Boolean>()
