/*
 * Helpers for the share flow: one rewrites a share URL so its "ss" query parameter carries the
 * chosen channel name, and one picks the first installed app package from a channel's candidate
 * list.
 */
package com.torbedor.share.impl.helper

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData

object ShareHelper {
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flags 0 request only basic info; reaching the next line means the package was found,
            // and NameNotFoundException means it was not.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun beforeShare(data: ShareData, channelName: String): ShareData {
        // Tag the share url with the channel name in the "ss" query parameter, replacing any existing value
        if (data.url.isNotBlank()) {
            val uri = Uri.parse(data.url)
            data.url = if (uri.getQueryParameter("ss") == null) {
                uri.buildUpon()
                    .appendQueryParameter("ss", channelName)
                    .toString()
            } else {
                val builder = uri.buildUpon()
                    .clearQuery()
                // queryParameterNames holds distinct names, so repeated "ss" entries collapse into
                // one, while other keys keep all their values.
                for (key in uri.queryParameterNames) {
                    if (key == "ss") {
                        builder.appendQueryParameter(key, channelName)
                    } else {
                        for (query in uri.getQueryParameters(key)) {
                            builder.appendQueryParameter(key, query)
                        }
                    }
                }
                builder.toString()
            }
        }
        // The same ShareData instance is returned after its url is changed in place.
        return data
    }

    fun resolveInstalledPackage(context: Context, channel: ShareChannel): String? {
        // The list order sets preference; an empty list or no installed package gives null.
        for (packageName in channel.packageNames) {
            if (isPackageInstalled(context, packageName)) return packageName
        }
        return null
    }
}
