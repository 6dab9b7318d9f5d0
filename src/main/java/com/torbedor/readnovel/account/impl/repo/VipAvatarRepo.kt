/*
 * Loads the avatar decoration catalogue and the user's privileges, works out which decoration is
 * worn, and sends wear or clear requests to the server. loadData fetches the catalogue, then the
 * privileges, takes the worn id and url from the last "avatar_deco" privilege, and returns at most
 * the first catalogue group with worn flags set. The selected and worn id/url fields are shared
 * state: selection calls change only the selected pair, while onAvatarWore and cancelAvatar update
 * the worn pair, woreLiveData and AccountConfig.avatarDeco before calling the server.
 */
package com.torbedor.readnovel.account.impl.repo

import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.account.api.model.UserPrivilegeModel
import com.torbedor.readnovel.account.api.model.VipAvatarListModel
import com.torbedor.readnovel.account.api.model.VipAvatarModel
import com.torbedor.readnovel.account.impl.config.AccountConfig

import kotlinx.coroutines.supervisorScope

import org.json.JSONObject

class VipAvatarRepo: DataRepo<List<VipAvatarListModel>>() {
    /**
     * Emits the worn decoration as (id, url); (null, null) means nothing is worn.
     */
    val woreLiveData = MutableLiveData<Pair<String?,String?>>()
    var idSelected :String? = null
    /**
     * Also sent as decoration_id by updateAvatar, so it must hold the intended value before that
     * call.
     */
    var idWore :String? = null
    var urlSelected :String? = null
    var urlWore :String? = null

    private suspend fun loadAvatarList(): List<VipAvatarListModel>? {
        return try {
            // Any HTTP or other failure, or a missing result, yields null, which loadData treats
            // as an empty catalogue.
            httpGenericOrNull<List<VipAvatarListModel>>(
                url = "${http().getHostPath()}/user/open/decoration_list",
                type = object : TypeToken<List<VipAvatarListModel>>() {}.type,
            )?.getOrNull()
        } catch (e: HttpException) {
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null when no IUsrStatusApi instance is available.
     */
    private suspend fun loadPrivileges(): List<UserPrivilegeModel>? =
        IUsrStatusApi.instOrNull()?.requestUserPrivilege()

    private suspend fun updateAvatar(isWear:Boolean) {
        // Failures are swallowed, and the local state the caller already changed is not rolled
        // back.
        try {
            httpGeneric<JSONObject>(
                url = "${http().getHostPath()}/user/open/vip_update_user"
            ) {
                method = Method.POST
                // In cancelAvatar, idWore is already null at this point, so a clear request
                // carries a null decoration_id.
                params = mutableMapOf("decoration_id" to idWore)
                params["action_type"] = if (isWear) "add" else "clear"
            }.getOrThrow()
        } catch (e : Exception) {
        }
    }

    suspend fun cancelAvatar() {
        idSelected = null
        urlSelected = null
        idWore = null
        urlWore = null
        AccountConfig.avatarDeco = null
        woreLiveData.postValue(Pair(null,null))
        updateAvatar(false)
    }

    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<VipAvatarListModel>? {
        var avatarList: List<VipAvatarListModel>? = null
        var privilegeList: List<UserPrivilegeModel>? = null
        // The two loads run one after the other inside this scope, not in parallel.
        supervisorScope {
            avatarList = loadAvatarList()
            privilegeList = loadPrivileges()
        }
        // The last avatar decoration privilege wins
        var avatarDeco: UserPrivilegeModel? = null
        privilegeList?.forEach {
            if (it.type == "avatar_deco") {
                avatarDeco = it
            }
        }
        // When no privilege matches, (null, null) is posted but idWore and urlWore keep their
        // earlier values.
        val deco = avatarDeco
        if (deco != null) {
            idWore = deco.id
            urlWore = deco.url
            woreLiveData.postValue(Pair(idWore,urlWore))
        } else {
            woreLiveData.postValue(Pair(null,null))
        }
        val sixModels = mutableListOf<VipAvatarListModel>()
        avatarList?.firstOrNull()?.apply {
            val models = mutableListOf<VipAvatarModel>()
            // Counting stops at six and only decides whether the group is kept. A first group of 8
            // items is kept with all 8, while a group of 5 is dropped and an empty list is
            // returned.
            list?.forEach {
                if (models.size < 6) {
                    models.add(it)
                }
            }
            if (models.size == 6) {
                sixModels.add(this)
            }
            models.clear()
        }
        // With a worn id, each item's isWore becomes true only when its id equals idWore;
        // otherwise the flags stay as received.
        if (!sixModels.isNullOrEmpty() && !idWore.isNullOrBlank()) {
            sixModels.forEach {
                it.list?.forEach { model ->
                    model.isWore = model.id == idWore
                }
            }
        }
        return sixModels
    }

    fun onAvatarSelected(id: String?, url: String?) {
        this.idSelected = id
        this.urlSelected = url
    }

    suspend fun onAvatarWore(id: String?, url: String?) {
        idSelected = null
        urlSelected = null
        idWore = id
        urlWore = url
        woreLiveData.postValue(Pair(idWore, urlWore))
        // Saved before the server call, so it stays set even if that call fails.
        AccountConfig.avatarDeco = urlWore
        updateAvatar(true)
    }

    fun unSelectedAvatar() {
        idSelected = null
        urlSelected = null
    }



}
