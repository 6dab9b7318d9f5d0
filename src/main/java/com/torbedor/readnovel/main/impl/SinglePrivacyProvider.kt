/*
 * Exposes one LiveData, seeded once from MainConfig.isNetworkAllowed when the object initialises;
 * every caller receives the same instance.
 */
package com.torbedor.readnovel.main.impl

import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.main.api.IPrivacy
import com.torbedor.readnovel.main.impl.config.MainConfig

object SinglePrivacyProvider : IPrivacy {

    private val isNetworkAllowed = MutableLiveData(MainConfig.isNetworkAllowed)

    override fun isNetworkAllowed(): MutableLiveData<Boolean> {
        return isNetworkAllowed
    }
}
