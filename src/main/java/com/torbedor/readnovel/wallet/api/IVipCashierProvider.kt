/*
 * Declares the VIP cashier contract. Callers fetch it with insWithNpe, hand it the activity,
 * lifecycle and book context through onInit, and attach its UI with addCashierToParent.
 */
package com.torbedor.readnovel.wallet.api

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insWithNpe

interface IVipCashierProvider : IProvider {
    fun onInit(initInfo: InitInfo)

    fun addCashierToParent(container: ViewGroup)

    companion object {
        // Returns a non-null type, unlike IPayProvider.instOrNull, so callers do no null check.
        fun insWithNpe(): IVipCashierProvider {
            return insWithNpe<IVipCashierProvider>("/main/wallet/provider_vip_cashier")
        }
    }

    /**
     * isDark and isShort are var and can change after construction.
     */
    data class InitInfo(
        val activity: FragmentActivity,
        val vmStoreOwner: ViewModelStoreOwner,
        val lifecycleOwner: LifecycleOwner,
        val bookId: Int,
        val bookName: String?,
        val chapIndex: Int,
        val chapName: String?,
        var isDark: Boolean = false,
        var isShort: Boolean = false,
        val position: String,
        val onClose: (() -> Unit)? = null,
    )
}
