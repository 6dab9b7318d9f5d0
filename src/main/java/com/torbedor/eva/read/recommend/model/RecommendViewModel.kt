package com.torbedor.eva.read.recommend.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The recommendations at a book's end: each load appends the next page to listData; a first load
 * that brings nothing sets loadedListNull.
 */
class RecommendViewModel : ViewModel() {

    val listData = MutableLiveData<List<RecommendBean>?>()

    var loadedListNull: Boolean? = null

    private var lastId = ""

    fun getRecommendBookList(bookId: String, shelfIds: String) {
        viewModelScope.launch {
            val info = RecommendBookRepo.getRecommendBookList(bookId, lastId, shelfIds)
            val loaded = listData.value
            if (info?.list.isNullOrEmpty()) {
                if (loaded == null) {
                    loadedListNull = true
                    listData.postValue(null)
                }
                return@launch
            }
            lastId = info?.pageInfo?.lastId.orEmpty()
            listData.postValue(loaded.orEmpty() + info!!.list!!)
        }
    }
}
