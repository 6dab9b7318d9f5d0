/*
 * Holds the latest available-reward count: init registers a RewardRepo callback that posts each
 * non-null RewardModel, requestAvailableReward starts a fetch, and onCleared removes the callback.
 */
package com.torbedor.readnovel.welfare.impl.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.welfare.impl.model.RewardModel
import com.torbedor.readnovel.welfare.impl.repo.RewardRepo
import kotlinx.coroutines.launch

class RewardViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {
    companion object {
        private const val TAG = "RewardViewModel"
    }

    /**
     * Set only via postValue, so getAvailableReward returns 0 until the posted value lands on the
     * main thread.
     */
    private val _rewardsState = MutableLiveData<RewardModel>()

    init {
        RewardRepo.setCallback{
            if(it != null) {
                _rewardsState.postValue(it)
                ILog.d(TAG, "request available rewords=${it.rewards}")
            }
        }
    }

    /** 获取当前可用惊喜 **/
    fun getAvailableReward(): Int = _rewardsState.value?.rewards ?: 0

    /**
     * 请求获取当前可用惊喜，结果通过回调更新
     */
    fun requestAvailableReward() {
        viewModelScope.launch {
            RewardRepo.fetchAvailableReward()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the callback registered in init, which captures this view model.
        RewardRepo.clearCallback()
    }

}
