/*
 * Fetches share info for a book from one endpoint in two scenes, "gift_share" and "normal_share",
 * and posts each parsed ShareData to its own LiveData. Each call runs on a background IO coroutine
 * in viewModelScope, so the work is cancelled when the ViewModel is cleared. HTTP errors, a null
 * body and parse failures are caught and printed, and no value is posted. Observers therefore see
 * only successful results, and a failed call leaves the previous value unchanged.
 */
package com.torbedor.share.impl.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.ViewModelBase
import com.torbedor.share.api.model.ShareData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareViewModel(application: Application) : ViewModelBase(application) {

    /**
     * Set only by loadNormalShareData.
     */
    val normalShareData = MutableLiveData<ShareData>()
    /**
     * Set only by loadBookShareData.
     */
    val bookShareData = MutableLiveData<ShareData>()

    fun loadBookShareData(bookId: Int) {
        // Each call starts its own request, so with overlapping calls the request that finishes
        // last sets the value.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/bookstore/open/share/info"
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setParams(
                        mutableMapOf(
                            "book_id" to bookId.toString(),
                            "share_scene" to "gift_share"
                        )
                    )
                }
                // Any status of 400 or higher is turned into an exception and ends up in the catch
                // block below.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == " + response.code)
                        .bindResponse(response)
                }
                // A null body string is turned into an exception rather than being parsed.
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                val data = GenericResult(body, ShareData::class.java).getOrNull()
                // postValue is needed because this runs on an IO thread, and nothing is posted
                // when getOrNull returns null.
                if (data != null) bookShareData.postValue(data)
            } catch (e: Exception) {
                // Every failure is only logged here, and the caller gets no error signal.
                e.printStackTrace()
            }
        }
    }

    /**
     * This matches loadBookShareData except that share_scene is "normal_share" and the result goes
     * to normalShareData.
     */
    fun loadNormalShareData(bookId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/bookstore/open/share/info"
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setParams(
                        mutableMapOf(
                            "book_id" to bookId.toString(),
                            "share_scene" to "normal_share"
                        )
                    )
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == " + response.code)
                        .bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                val data = GenericResult(body, ShareData::class.java).getOrNull()
                if (data != null) normalShareData.postValue(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
