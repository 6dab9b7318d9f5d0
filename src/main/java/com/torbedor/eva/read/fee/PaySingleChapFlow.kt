/*
 * Runs a single-chapter purchase as one suspend call. The loading state and the request status are
 * set on the main thread, the fee manager's callback becomes a suspending result, and the outcome
 * is applied on the main thread again. On success the consumption record and chapter assets are
 * refreshed and the tip shown before the chapter downloads from the returned URL. On failure the
 * status becomes FEE_PAY_FAIL and the loading view is hidden.
 */
package com.torbedor.eva.read.fee

import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.reader.api.IChapFeeView
import fee.ChapFeeIntent
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 单章购买：以自动购买模式计费本章，成功后记入消费并下载章节，失败时置为可重试的购买失败
 */
internal suspend fun paySingleChapFlow(
    chapIndex: Int, bookId: Int, viewModel: FeeViewModel,
    statusControl: IChapFeeView.IStatusControl?, autoOrder: Boolean, showSuccessTips: Boolean
) {
    withContext(Dispatchers.Main) {
        statusControl?.showStatusLoading()
        viewModel.updateStatus(chapIndex, IFeeViewModel.Status.FEE_PAY_REQUEST)
    }
    // After the first result the continuation is no longer active, so a repeated callback, or one
    // arriving after cancellation, is dropped instead of resuming twice, which would throw.
    val result = suspendCancellableCoroutine<FeeResult> { cont ->
        val intent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, bookId, chapIndex) { feeResult, _ ->
            if (cont.isActive) cont.resume(feeResult)
        }
        intent.setAutoFee(true)
        FeeManagerImpl.getInstance().startFee(intent)
    }
    withContext(Dispatchers.Main) {
        if (result.isSuccess()) {
            viewModel.browserViewModel?.updateBookConsumptionRecord(autoOrder)
            // As after a batch purchase: the readable chapters again, and the balance the purchase left.
            viewModel.browserViewModel?.loadOriginChapterAssetIfNeed(force = true, requestBalance = true)
            paySingleChapShowSuccess(statusControl, showSuccessTips)
            viewModel.downloadChap(chapIndex, result.getDownLoadUrl())
        } else {
            viewModel.updateStatus(chapIndex, IFeeViewModel.Status.FEE_PAY_FAIL)
            paySingleChapHideStatus(statusControl)
        }
    }
}
