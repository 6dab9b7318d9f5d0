/*
 * Adds up the rewards of the task list from TaskRepo.taskList and keeps the total in
 * currentReward. One replaceable callback gets each result, or null on failure. Observers get only
 * successful totals, on the UI thread. The copy-on-write list lets an observer be added or removed
 * while others are being notified.
 */
package com.torbedor.readnovel.welfare.impl.repo

import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel
import com.torbedor.readnovel.welfare.impl.model.RewardModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 当前可用惊喜：今日任务中可领取的奖励之和，结果交给回调和观察者
 */
object RewardRepo {
    private const val TAG = "RewardRepo"

    @Volatile
    private var currentReward: RewardModel? = null
    @Volatile
    private var callback: ((RewardModel?) -> Unit)? = null
    /**
     * addIfAbsent keeps one entry per lambda instance, so removeObserver must be given that same
     * instance.
     */
    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    /**
     * A failed fetch leaves the previous total in place; before any success this returns 0.
     */
    fun getCurrentRewardValue(): Int = currentReward?.rewards ?: 0

    /**
     * Only one callback is held; setting another replaces the previous one.
     */
    fun setCallback(callback: (RewardModel?) -> Unit) {
        this.callback = callback
    }

    fun clearCallback() {
        callback = null
    }

    fun addObserver(observer: (Int) -> Unit) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    suspend fun requestAvailableReward() = fetchAvailableReward()

    suspend fun fetchAvailableReward() {
        TaskRepo.taskList(onSuccess = { model: WelfTaskModel ->
            // Each task counts with the reward of its first step not yet done.
            val reward = RewardModel(model.taskList?.sumOf { it.currentTaskReward() } ?: 0)
            currentReward = reward
            ILog.d(TAG, "available reward=${reward.rewards}")
            callback?.invoke(reward)
            // Observers update views: they are called on the main thread.
            MessageObserverHub.runOnUiThread { observers.forEach { it(reward.rewards) } }
        }, onFailed = {
            callback?.invoke(null)
        })
    }
}
