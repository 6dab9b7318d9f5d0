/*
 * Turns the callback-style eCPM request into a suspend result by resuming the given continuation
 * from each callback: Fail on error, or Success with the rounded eCPM.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.library.logger.ADLog
import com.cy.library.net.NetListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** AdMob eCPM 网络获取回调：用 CancellableContinuation 把结果回传给协程 */
class AdmobEcpmNetListener(
    private val cont: CancellableContinuation<RewardBiddingManager.AdmobEcpmResult>
) : NetListener<RewardBiddingManager.EcpmResponse> {

    override fun onFail(code: Int, msg: String?) {
        ADLog.e("RewardBiddingManager", "requestAdmobEcpm: 获取失败, code=$code, msg=$msg")
        // A failure comes back as a Fail value rather than an exception, so the suspended caller
        // must branch on the result type.
        cont.resume(RewardBiddingManager.AdmobEcpmResult.Fail(code, msg))
    }

    override fun onSuccess(result: RewardBiddingManager.EcpmResponse, origin: String?) {
        // The eCPM is rounded before it is logged and returned, so callers only ever see the
        // rounded value.
        val ecpm = RewardBiddingManager.roundEcpm(result.ecpm)
        ADLog.i("RewardBiddingManager", "requestAdmobEcpm: 获取成功, ecpm=${RewardBiddingManager.ecpmStr(ecpm)}")
        cont.resume(RewardBiddingManager.AdmobEcpmResult.Success(ecpm))
    }
}
