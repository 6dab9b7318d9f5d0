/*
 * Fetches the bookstore channel navigation list over HTTP and passes only non-empty successful
 * results on to the base DataRepo. loadData reads the current login status. For VISIT, LOGIN or
 * LOGOUT it requests the nav endpoint and parses the body into a List<ChannelNav>. It then keeps
 * entries whose urlType is "CHANNEL" or whose channelRankType is "ranking", ignoring case. Any
 * other status, including no value yet, yields an empty list.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.http
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.ChannelNav
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import java.lang.reflect.Type
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

class BookChannelNavDataRepo : DataRepo<List<ChannelNav>>() {

    companion object {
        private const val TAG = "BookChannel_NavRepo"

        /**
         * Built lazily once per process, so it uses the host path that http() reports on first
         * use.
         */
        private val requestUrl: String by lazy {
            "${http().getHostPath()}/bookstore/open/nav"
        }

        /**
         * Recomputed on each access; it supplies the generic Java type GenericResult needs to
         * parse a list.
         */
        @OptIn(ExperimentalStdlibApi::class)
        private val navListType: Type
            get() = typeOf<List<ChannelNav>>().javaType
    }


    /**
     * Starts at 1 and is incremented at the start of every loadData call, so it is 2 after the
     * first load.
     */
    var loadDataCount = 1

    override suspend fun loadData(from: Loadable.From, param: Bundle?): List<ChannelNav> {
        loadDataCount++
        val status = account().loginStatusLiveData.value
        ILog.i(TAG, "登录状态$status")
        // A null status, when the LiveData has no value yet, falls through to the empty result.
        return if (status == IAccount.AccountStatus.VISIT || status == IAccount.AccountStatus.LOGIN || status == IAccount.AccountStatus.LOGOUT) {
            ILog.i(TAG, "是游客或者登录状态进行网络请求")
            val data = http<String>(requestUrl) {
                setParams(
                    mutableMapOf(
                        "nav_type" to "1",
                        "id" to IMain.insOrNull()?.getBookStoreKey(),
                        "put_user" to GlobalSwitch.buildPutUserStringParam(),
                    )
                )
            }
            // An entry with urlType "channel" is kept, as is one with channelRankType "RANKING";
            // an entry matching neither is dropped.
            GenericResult<List<ChannelNav>>(data, navListType).getOrThrow()
                .filter {
                    ("CHANNEL".equals(
                        it.urlType,
                        true
                    ) || "ranking".equals(it.channelRankType, true))
                }
                .also {
                    ILog.i(TAG, "请求网络导航数据结果$it")
                }
        } else {
            ILog.i(TAG, "返回空数据")
            emptyList<ChannelNav>()
        }
    }

    /**
     * A non-Success result also skips super, so whatever super does with mutableLiveData happens
     * only for a Success holding at least one entry.
     */
    override suspend fun loadDataSuccess(
        mutableLiveData: MutableLiveData<*>,
        from: Loadable.From,
        param: Bundle?,
        result: DataResult<List<ChannelNav>>
    ) {
        // For an empty list super is not called.
        if (result is DataResult.Success && !result.data.isEmpty()) {
            ILog.i(TAG, "请求数据成功且不为空，load success")
            super.loadDataSuccess(mutableLiveData, from, param, result)
        }
    }


}
