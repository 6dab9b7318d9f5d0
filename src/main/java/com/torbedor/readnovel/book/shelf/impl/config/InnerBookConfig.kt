/*
 * Gson maps config.json into nested maps: language key, then flavor key, then the book list.
 * copyBook turns one listed bookId into a file the reader can open, copying it only once.
 */
package com.torbedor.readnovel.book.shelf.impl.config

import android.app.Application
import com.google.gson.Gson
import epub.EpubPathUtil
import java.io.File

/** 一本内置书：书籍 id、书名、封面，书的内容在 assets/inner_book/<bookId>.zyepub（阅读引擎格式） */
data class InnerBookItem(val bookId: Int, val name: String, val coverUrl: String = "")

/** 一种语言下各渠道（flavor）的内置书 */
data class InnerBookLanguage(val flavors: Map<String, List<InnerBookItem>>)

/** 内置书配置，随包发布在 assets/inner_book/config.json，按语言分组 */
data class InnerBookConfig(val languages: Map<String, InnerBookLanguage>) {
    companion object {
        const val ASSET_DIR = "inner_book"

        /** 配置缺失或解析失败时返回 null */
        fun getConfig(app: Application): InnerBookConfig? = runCatching {
            app.assets.open("$ASSET_DIR/config.json").reader().use {
                Gson().fromJson(it, InnerBookConfig::class.java)
            }
        }.getOrNull()

        /** 把内置书从 assets 拷到阅读器的书籍目录，返回书籍文件路径；缺少该书时返回空串 */
        fun copyBook(app: Application, bookId: Int): String = runCatching {
            val target = File(EpubPathUtil.getSerializedEpubBookPathName(bookId))
            if (!target.exists()) {
                target.parentFile?.mkdirs()
                // The copy goes into a .tmp file that is renamed only when complete, so an
                // interrupted copy never leaves a partial target that the exists check would later
                // accept.
                val tmp = File(target.path + ".tmp")
                app.assets.open("$ASSET_DIR/$bookId.zyepub").use { input -> tmp.outputStream().use { input.copyTo(it) } }
                // A failed rename throws, and runCatching turns that into the empty path.
                check(tmp.renameTo(target))
            }
            target.absolutePath
        }.getOrDefault("")
    }
}
