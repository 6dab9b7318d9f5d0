package com.torbedor.readnovel.welfare.api.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped hand-over of rewards won outside the welfare page to its H5 global dialog.
 */
class OpenH5GlobalDialogViewModel : ViewModel() {

    private val signInSuccessEvent = MutableLiveData<OpenH5GlobalDialogData>()

    fun notifyData(data: OpenH5GlobalDialogData) {
        signInSuccessEvent.postValue(data)
    }

    fun getSignInSuccessEvent(): LiveData<OpenH5GlobalDialogData> = signInSuccessEvent
}
