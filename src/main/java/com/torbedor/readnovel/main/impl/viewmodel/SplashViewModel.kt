/*
 * Decides what the splash screen shows and for how long. loadData picks a lottery startup model
 * first, else the splash status OperateEventManager already holds, else waits up to OVER_TIME for
 * one. The result goes into _splashData and showContent, where true means show content and false
 * means skip. startShowContentCountDown then ticks leftTime down each second and finally sets
 * showContent false unless clickFromUser is set.
 */
package com.torbedor.readnovel.main.impl.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashViewModel(application: Application) : ViewModelBase(application) {
    companion object {
        const val SHOW_TIME = 3
        private const val OVER_TIME = 2000L
    }

    private val TAG = "SplashViewModel"
    /**
     * When true, the end of the countdown leaves showContent unchanged.
     */
    var clickFromUser = false
    val showContent = MutableLiveData<Boolean>()
    val leftTime = MutableLiveData<Int>()

    private val _splashData: MutableLiveData<OperateEventConfigModel> = MutableLiveData()

    fun getSplashData(): OperateEventConfigModel?{
        return _splashData.value
    }

    /**
     * The model is stored before showContent flips, so observers of showContent can already read
     * it through getSplashData; the show is reported with 2 unless needTrackShow is false.
     */
    private fun setData(operateEventConfigModel: OperateEventConfigModel, needTrackShow: Boolean = true) {
        _splashData.fastUpdateValue(operateEventConfigModel)
        showContent.fastUpdateValue(true)
        if (needTrackShow) {
            OperateEventManager.onEventShown(operateEventConfigModel.id, 2)
        }
    }

    fun loadData() {
        viewModelScope.launch {
            if (OperateEventManager.shouldShowLotteryStartupSplashThisLaunch()) {
                // The lottery model is shown without reporting a show event.
                setData(OperateEventManager.buildLotteryStartupSplashModel(), needTrackShow = false)
                return@launch
            }

            val value = OperateEventManager.loadSplashDataStatus.value
            ILog.i(TAG, "SplashAdManager-> loadData value = $value")

            if (value != null) {
                // Applied after a delay of 10 through MessageObserverHub; NullInstance marks a
                // finished load with nothing to show, so the splash is skipped.
                MessageObserverHub.postDelay(10) {
                    if (value != OperateEventConfigModel.NullInstance) {
                        setData(value)
                    } else {
                        showContent.fastUpdateValue(false)
                    }
                }

            } else {
                // Wait for the next emitted splash status, giving up after OVER_TIME
                val result = withTimeoutOrNull(OVER_TIME) {
                    // Null values are skipped, so the first loaded status counts even if it arrived
                    // after the read above; a flow that completes without one also gives null.
                    OperateEventManager.loadSplashDataStatus.firstOrNull { it != null }
                }
                ILog.i(TAG, "SplashAdManager-> loadData result = $result")
                // A timeout (null) and NullInstance both lead to skipping the splash.
                if (result != null && result != OperateEventConfigModel.NullInstance) {
                    setData(result)
                } else {
                    showContent.fastUpdateValue(false)
                }
            }
        }
    }

    fun startShowContentCountDown() {
        viewModelScope.launch {
            (SHOW_TIME - 1 downTo 0).asFlow().onCompletion {
                if (!clickFromUser){
                    showContent.fastUpdateValue(false)
                }
            }.collect{
                delay(1000)
                leftTime.fastUpdateValue(it)
            }
        }
    }
}
