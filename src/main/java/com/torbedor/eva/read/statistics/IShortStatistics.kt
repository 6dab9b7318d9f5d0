package com.torbedor.eva.read.statistics

/**
 * Reading-time statistics of a short-book page, which counts only while the page is the one
 * selected in the short-book list and unfolded.
 */
interface IShortStatistics {
    fun onParentSelectChange(selected: Boolean)

    fun onFoldStatusChange(isFold: Boolean)

    fun resumeReport()

    fun pauseReport()
}
