/*
 * Contract for the share feature: callers obtain an implementation through instOrNull, looked up
 * under the SHARE_PROVIDER route, then share data to a channel or open the share dialog.
 */
package com.torbedor.share.api

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import com.torbedor.share.api.constants.ShareRouterConst
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData

interface IShareProvider : IProvider {

    fun share(context: Context, data: ShareData, channel: ShareChannel): Boolean

    fun setShareBookTotalCountPerWeek(count: Int)

    fun showShareDialog(
        fragmentManager: FragmentManager?,
        bookId: Int,
        fromReader: Boolean = false,
        isDark: Boolean = false,
    )

    companion object {
        fun instOrNull(): IShareProvider? {
            // The result is nullable, so callers must handle a null provider.
            return insOrNull(
                IShareProvider::class,
                ShareRouterConst.SHARE_PROVIDER
            )
        }
    }
}
