/*
 * TextLoader gives an empty string when it cannot load, so a blank result marks the chapter's
 * preview as failed.
 */
package com.torbedor.eva.read.fee

import app.runtime.AppContext
import com.torbedor.eva.read.recommend.textloader.TextLoader

/**
 * 下载章节试读文本，存入章节缓存并更新试读信息标记
 */
internal suspend fun loadPreViewInfo(previewUrl: String, viewModel: FeeViewModel, chapIndex: Int) {
    val preInfo = TextLoader.with(AppContext.getContext()).url(previewUrl).result()
    if (preInfo.isBlank()) {
        viewModel.updateStatusPreInfo(chapIndex, IFeeViewModel.FeeCacheItem.FLAG_PRE_INFO_DOWNLOAD_FAILED)
        return
    }
    // When no cache item exists for the chapter, the text is dropped, yet the status is still set
    // to finished.
    viewModel.getFeeCacheItem(chapIndex)?.preInfo = preInfo
    viewModel.updateStatusPreInfo(chapIndex, IFeeViewModel.FeeCacheItem.FLAG_PRE_INFO_DOWNLOAD_FINISH)
}
