/*
 * Backs the search screen: each request method acts only when the given fragment is of the
 * expected type, and otherwise does nothing. A search sent to the result fragment is also saved to
 * history through SearchRepo inside one transaction. A repeated keyword is deleted and inserted
 * again, while a new keyword can push older entries out once there are more than 50.
 */
package com.torbedor.readnovel.search.impl.viewmodel

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.fragment.SearchGuideFragment
import com.torbedor.readnovel.search.impl.fragment.SearchResultFragment
import com.torbedor.readnovel.search.impl.fragment.SearchSugFragment
import com.torbedor.readnovel.search.impl.model.repo.SearchRepo
import com.torbedor.utils.Util

class SearchViewModel(application: Application = AppContext.context) : ViewModelBase(application) {
    val searchRepo: SearchRepo = SearchRepo()

    private fun saveSearchKeyWord(word: String) {
        searchRepo.runInTransaction {
            val data = searchRepo.querySearchHistoryData(word)
            if (null != data) {
                searchRepo.deleteSearchHistoryInfo(data)
                searchRepo.insertSearchKeyWord(word)
            } else {
                searchRepo.insertSearchKeyWord(word)
                // A null list from queryWord counts as zero, so no trimming happens. With 52 rows
                // after the insert, the loop runs twice and deletes the first history row each
                // time. The duplicate path above leaves the count unchanged, so it never trims.
                val list = SearchDataBase.searchDao.queryWord()
                val count = list?.size ?: 0
                var current = count

                // 历史记录最多保留 50 条，超出时从最早的一条开始删除
                while (current > 50) {
                    val first = searchRepo.querySearchFirstHistoryData()
                    if (null != first) {
                        ILog.i(TAG, first.keyWord)
                        searchRepo.deleteSearchHistoryInfo(first)
                    }

                    current--
                }
            }
        }
    }

    companion object {
        const val TAG = "SearchViewModel"
    }

    /**
     * Focus is cleared only when the field is visible and focused. The parent is made focusable
     * first so that the focus has somewhere to go.
     */
    fun hideKeyBoard(editText: AppCompatEditText, activity: Activity) {
        Util.hideKeyBoard(editText, activity)
        if (editText.visibility == View.VISIBLE && editText.isFocused) {
            val parent = editText.parent as View
            parent.isFocusable = true
            parent.isFocusableInTouchMode = true
            editText.clearFocus()
        }
    }

    fun pullLocalHistoryLabel(fragment: Fragment?) {
        if (fragment is SearchGuideFragment) {
            fragment.pullLocalHistoryLabel()
        }
    }

    /**
     * Does nothing, not even saving the keyword, unless the fragment is a SearchResultFragment.
     * The caret is placed after the last character.
     */
    fun requestSearchData(word: String, fromType: Int, editText: AppCompatEditText, fragment: Fragment?) {
        if (fragment is SearchResultFragment) {
            editText.setText(word)
            editText.setSelection(word.length)
            fragment.requestSearchData(word, fromType)
            saveSearchKeyWord(word)
        }
    }

    fun requestSugData(word: String, fragment: Fragment?) {
        if (fragment is SearchSugFragment) {
            fragment.requestSugList(word)
        }
    }

    /**
     * Skips when the pager is already on that page; otherwise it jumps there without smooth
     * scrolling.
     */
    fun setCurrentItem(viewPager: ViewPager2, position: Int) {
        if (viewPager.currentItem == position) return
        viewPager.setCurrentItem(position, false)
    }
}
