package com.torbedor.eva.readUI

import app.runtime.FileUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.component.reader.impl.chaplist.bean.ChapListResultBean
import java.io.File
import reader.book.ServerUrls

/** The reader's chapter requests to the server. */
object ChapterApi {

    private const val TAG = "ChapterApi"

    private val VERSION = Regex("<vs>(\\d+)</vs>")

    /**
     * Brings the catalog of book [bookId] in its serialized book folder [dir] up to the server's
     * catalog version: a newer catalog from the server replaces the local one.
     */
    suspend fun refreshCatalogVersion(bookId: Int, dir: String) {
        val local = File(dir, "$bookId.catalog")
        val localVersion = if (local.exists()) catalogVersion(local.readText()) else 0
        try {
            val bean = httpGeneric<ChapListResultBean>(ServerUrls.chapterListVersionUrl) {
                param("bookId", bookId)
                param("startIndex", 1)
                param("version", localVersion)
            }.getOrThrow()
            val catalog = bean.data ?: return
            val version = catalogVersion(catalog)
            // Type 1 carries the catalog itself; only a newer one is written.
            if (bean.type == 1 && version > localVersion) {
                local.parentFile?.mkdirs()
                val tmp = File(dir, "$bookId.catalog.tmp")
                tmp.writeText(catalog)
                FileUtils.rename(tmp.absolutePath, local.absolutePath)
                ILog.i(TAG, "catalog of book $bookId: version $localVersion -> $version")
            }
        } catch (e: Exception) {
            ILog.e(TAG, "refreshCatalogVersion of book $bookId failed", e)
        }
    }

    private fun catalogVersion(catalog: String): Int = VERSION.find(catalog)?.groupValues?.get(1)?.toIntOrNull() ?: 0
}
