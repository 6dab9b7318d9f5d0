/*
 * Fronts a VipAvatarRepo for the avatar-frame page. Reads and selection calls go straight to the
 * repo. cancelAvatar and onAvatarWore run the repo's suspend calls in viewModelScope, so they are
 * cancelled when this view model is cleared.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.account.impl.repo.VipAvatarRepo
import kotlinx.coroutines.launch

/** The VIP avatar-frame page: the frames, the worn one and the one the user picked. */
class VipAvatarViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    /**
     * Created once per view model. woreLiveData and the id and url getters read it again on each
     * access.
     */
    val dataRepo = VipAvatarRepo()

    val woreLiveData: MutableLiveData<Pair<String?, String?>> get() = dataRepo.woreLiveData
    val idWore: String? get() = dataRepo.idWore
    val urlWore: String? get() = dataRepo.urlWore
    val idSelected: String? get() = dataRepo.idSelected
    val urlSelected: String? get() = dataRepo.urlSelected

    fun onAvatarSelected(id: String?, url: String?) = dataRepo.onAvatarSelected(id, url)

    fun unSelectedAvatar() = dataRepo.unSelectedAvatar()

    fun cancelAvatar() {
        // Returns at once; the outcome appears in the repo's state, not as a return value.
        viewModelScope.launch { dataRepo.cancelAvatar() }
    }

    fun onAvatarWore(id: String?, url: String?) {
        viewModelScope.launch { dataRepo.onAvatarWore(id, url) }
    }
}
