/*
 * Backs the auto-unlock chapter screen by exposing the bookshelf's auto-purchase book list as a
 * success result. It also forwards switch changes to the fee manager and records a click event for
 * each toggle.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.runtime.AppContext
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.getClickContentEvent
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import org.json.JSONObject

/**
 * 自动解锁viewModel
 */
class AutoUnlockChapterViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    /**
     * If no bookshelf service exists, an empty MutableLiveData is used, so the screen never
     * receives a list.
     */
    private val allAutoChapterItems = IBookShelf.insOrNull()?.allAutoChapterItems ?: MutableLiveData<MutableList<IBookItem>>()

    /**
     * Every emission is wrapped as a success result with null items dropped, and no error state is
     * ever produced.
     */
    val dataResultLiveData: LiveData<DataResult<List<IBookItem>>> = allAutoChapterItems.map { items ->
        DataResult.success(items.filterNotNull())
    }

    /**
     * 修改自动购买状态
     */
    fun checkAutoOrderState(bookId: Int, autoOrder: Boolean) {
        // Only the fee manager is told here; the list LiveData is not touched.
        FeeManagerImpl.getInstance().setAutoOrder(bookId, autoOrder)
    }

    /**
     * 点击事件埋点
     */
    fun clickEventTrack(trackView: View, item: IBookItem, isChecked: Boolean) {
        // Nothing is tracked if the view has no UI track attached.
        UITrack.getUiTrack(trackView)?.run {
            val clickContentEvent = getClickContentEvent("autounlock")
            val elementContentJsonObject = JSONObject().apply {
                putIfAbsent("position", "autounlock_switch")
                // The content field records the new switch position as "open" or "off".
                putIfAbsent("content", if (isChecked) "open" else "off")
            }
            doTrackEvent(
                clickContentEvent,
                elementContentJsonObject
            )
        }
    }
}
