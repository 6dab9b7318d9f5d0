package com.torbedor.base.page.list

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import kotlinx.coroutines.CancellationException

/**
 * Loads a page's data and publishes each state (loading, success with "has more", failure)
 * on dataResultLiveData. A PAGE_CACHE load restores the data from the saved bundle instead.
 */
abstract class DataRepo<T> : Loadable {

    companion object {
        private const val TAG = "Base_DataRepo"
    }

    private val mutableDataResult = MutableLiveData<DataResult<T>>()

    val dataResultLiveData: LiveData<DataResult<T>> = mutableDataResult

    abstract suspend fun loadData(from: Loadable.From, bundle: Bundle?): T?

    open fun hasMore(data: T): Boolean = false

    /** Data saved with the page, for a PAGE_CACHE load; null when there is none. */
    open fun restoreDataFromBundle(bundle: Bundle): T? = null

    open fun debugKey(): String = javaClass.simpleName

    override suspend fun load(from: Loadable.From, bundle: Bundle?) {
        postLiveData(DataResult.Loading(from))
        val data = try {
            if (from == Loadable.From.PAGE_CACHE) {
                bundle?.let { restoreDataFromBundle(it) }
            } else {
                loadData(from, bundle)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ILog.e(TAG, "【${debugKey()}】load failed, from=$from", e)
            postLiveData(DataResult.Failure(-1, e.message ?: "", e, from))
            return
        }
        if (data == null) {
            postLiveData(DataResult.Failure(-1, "no data", null, from))
        } else {
            loadDataSuccess(mutableDataResult, from, bundle, DataResult.Success(data, hasMore(data), from))
        }
    }

    /** Publishes a loaded result; a repo may hold some back. */
    protected open suspend fun loadDataSuccess(mutableLiveData: MutableLiveData<*>, from: Loadable.From, param: Bundle?, result: DataResult<T>) {
        postLiveData(result)
    }

    /** Sets the result at once on the main thread, else posts it there. */
    fun updateLiveData(result: DataResult<T>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mutableDataResult.value = result
        } else {
            mutableDataResult.postValue(result)
        }
    }

    /** Publishes a result; without one, the current result again (after an in-place change). */
    fun postLiveData(result: DataResult<T>? = mutableDataResult.value) {
        result ?: return
        mutableDataResult.postValue(result)
    }
}
