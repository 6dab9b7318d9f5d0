/*
 * Every member except setView has an empty or false default, so a part compiles with setView
 * alone. BrowserPresenter both implements this interface and passes each call on to its parts.
 */
package com.torbedor.component.reader.browser

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.view.View
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr

/**
 * One part of the reader's logic. BrowserPresenter hands every lifecycle step and engine event to
 * each part it holds; a part overrides only what it handles.
 */
interface IBrowserPresenter {
    fun afterFragmentCreate() {}

    /**
     * True when the message was consumed.
     */
    fun jniHandleMessage(message: Message): Boolean = false

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onAlreadyFirstPage() {}
    fun onAlreadyLasePage(flag: Boolean) {}
    fun onBookClose() {}
    fun onBookNavigationSuccess() {}
    fun onBookOpen() {}
    fun onBookOpenBeforeOpenPosition() {}
    fun onBookViewInit() {}
    fun onBookViewSizeChange(width: Int, height: Int) {}
    fun onChapListLoaded(value: Int, flag: Boolean) {}
    fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {}
    fun onConfigurationChanged(configuration: Configuration) {}
    fun onCoreDrawInit(mgr: ICoreDrawListenerMgr) {}
    fun onCorePatchInit(mgr: ICorePatchListenerMgr) {}
    fun onCreate(bundle: Bundle?) {}
    fun onDestroy() {}
    fun onDestroyView() {}
    fun onJNIEventShowChapAdvertise(aData: Int) {}
    fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {}
    fun onNightModeChanged(isNightMode: Boolean) {}
    /**
     * BrowserPresenter passes these arguments on in this order: chapter, catalog, data source,
     * page count, page index.
     */
    fun onPageChange(aChapterIndex: Int, aCatalogIndex: Int, aDataSource: Int, aPageCount: Int, aPageIndex: Int) {}
    fun onPause() {}
    fun onResume() {}
    fun onStart() {}
    fun onStop() {}
    /**
     * Has no default, so each part must take the view; BrowserPresenter hands the same view to all
     * of them.
     */
    fun setView(view: IBrowserViewBase)
    fun onViewCreated(view: View?, bundle: Bundle?) {}
}
