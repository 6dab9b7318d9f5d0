/*
 * Keeps text strings on disk in the app cache directory's my_cache folder through a DiskLruCache
 * capped at 10 MB, with each key passed through manager.md5. get, put and clear all go through the
 * cacheDir field, which clear replaces with a newly opened store.
 */
package com.torbedor.eva.read.recommend.textloader

import android.content.Context
import com.bumptech.glide.disklrucache.DiskLruCache as DiskCacheStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DiskTextCache(context: Context, private val manager: TextCacheManager): TextCache {

    private var cacheDir: DiskCacheStore

    init {
        cacheDir = openCache(context)
        openCache(context).close()
    }

    fun openCache(context: Context): DiskCacheStore {
        // Opened with version 1 and one value per entry, so each entry's text lives at file index
        // 0.
        return DiskCacheStore.open(File(context.cacheDir, "my_cache"), 1, 1, 10 * 1024 * 1024) // 10 MB 缓存
    }

    override suspend fun get(key: String): String? {
        return try {
            // A null snapshot means there is no committed entry, which is returned as a miss.
            val snapshot = cacheDir.get(manager.md5(key)) ?: return null

            snapshot.getFile(0).run {
                if (this == null || !exists()) null
                else FileInputStream(this).use { stream ->
                    stream.bufferedReader().readText()
                }
            }
        } catch (e: Exception) {
            null // 忽略读取错误
        }
    }

    override fun put(key: String, value: String) {
        // edit returns null while the same entry is already being edited, and the put is then
        // dropped.
        var editor = cacheDir.edit(manager.md5(key)) ?: return
        try {
            val file = editor.getFile(0)
            FileOutputStream(file).use { stream ->
                stream.write(value.toByteArray())
            }
            // Only after commit can get see the text; abort throws away the partly written file.
            editor.commit()
        } catch (e: IOException) {
            editor.abort()
            e.printStackTrace()
        }
    }

    override fun clear() {
        val directory = cacheDir.directory
        val maxSize = cacheDir.maxSize
        // delete closes the store and removes its files, so a new store is opened on the same
        // directory and size.
        cacheDir.delete()
        cacheDir = DiskCacheStore.open(directory, 1, 1, maxSize)
    }
}
