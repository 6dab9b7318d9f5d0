/*
 * Float ball jobs run for HomeViewModel. loadFloatingBallJob loads the data for a position on the
 * IO dispatcher and publishes it. onFloatBallClosedJob only logs the renewal ball's id.
 */
package com.torbedor.readnovel.main.impl.viewmodel

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载首页悬浮球数据并通知页面；VIP 用户不展示免费抽奖浮标。
 */
internal suspend fun loadFloatingBallJob(position: Int, viewModel: HomeViewModel) {
    val list = withContext(Dispatchers.IO) {
        OperateEventManager.loadFloatBallData(position)
    }
    ILog.d("HomeViewModel", "loadFloatingBall position=$position size=${list?.size}")
    viewModel.floatBallList = list
    // floatBallList keeps the raw list, which may be null, while observers of _floatBallList get
    // an empty list instead of null.
    viewModel._floatBallList.value = list.orEmpty()
    // Runs after publishing, so the VIP filtering acts on the list just set.
    viewModel.removeLotteryActivityFloatForVip()
}

/**
 * 续费会员悬浮球被关闭。
 */
internal suspend fun onFloatBallClosedJob() {
    ILog.d("HomeViewModel", "float ball ${OperateEventManager.OPERATE_ID_RENEWAL} closed")
}
