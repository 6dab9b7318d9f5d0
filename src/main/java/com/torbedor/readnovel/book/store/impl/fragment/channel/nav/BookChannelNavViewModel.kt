/*
 * Holds the nav repo, a toolbar height LiveData starting at 0, and a VIP entrance repo for
 * "bookstore". getVipEntranceData fetches entrance data on the IO dispatcher inside
 * viewModelScope, so the work is cancelled when the ViewModel is cleared.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookChannelNavViewModel(application: Application) : ViewModelBase(application) {

    val navRepo = BookChannelNavDataRepo()

    val toolBarHeightLiveData: MutableLiveData<Int> = MutableLiveData(0)

    val vipEntranceRepo = VipEntranceRepo("bookstore")

    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData()
        }
    }
}
