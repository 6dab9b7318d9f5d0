/*
 * Keeps one token string per book and chapter, both in a nested in-memory SparseArray guarded by a
 * single lock and in one file per chapter. Reads check memory first, then fall back to the file
 * and copy a non-empty result into memory without rewriting the file. File paths use chapId - 1
 * while memory keys use chapId unchanged.
 */
package com.torbedor.component.reader.impl.drm

import android.util.SparseArray
import app.runtime.FileUtils
import epub.EpubPathUtil

object DrmTokenStorage {

    /**
     * Guards every access to bookChapDrmArray; file reads and writes happen outside it, so memory
     * and file can briefly disagree.
     */
    private val locker = Any()

    /**
     * bid -> chapid -> token
     */
    private val bookChapDrmArray = SparseArray<SparseArray<String>>()

    fun clearToken(bookId: Int, chapId: Int) {
        // 清内存
        synchronized(locker) {
            bookChapDrmArray[bookId]?.apply {
                remove(chapId)
            }
        }

        // 清文件
        val chapDrmPath = EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapId - 1)
        // Chapter 5 maps to path index 4; getToken and saveToken apply the same offset, so all
        // three stay consistent.
        FileUtils.delete(chapDrmPath)
    }

    fun getToken(bookId: Int, chapId: Int): String? {
        val token = synchronized(locker) {
            bookChapDrmArray[bookId]?.get(chapId)
        }

        // An empty cached string counts as missing and falls through to the file.
        if (!token.isNullOrEmpty()) return token

        // 再读文件
        val chapDrmPath = EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapId - 1)
        val fileToken = FileUtils.read(chapDrmPath)
        if (!fileToken.isNullOrEmpty()) {
            // write2File is false because the token was just read from that same file.
            saveToken(bookId, chapId, fileToken, write2File = false)
        }
        return fileToken
    }

    fun hasToken(bookId: Int, chapId: Int): Boolean {
        // May read the file and fill the cache as a side effect.
        return !getToken(bookId, chapId).isNullOrEmpty()
    }

    fun saveToken(bookId: Int, chapId: Int, token: String, write2File: Boolean = true) {
        // 存内存
        synchronized(locker) {
            // Creates a book's inner map when its first token is saved.
            val chapMap = bookChapDrmArray[bookId] ?: SparseArray<String>().also {
                bookChapDrmArray.put(bookId, it)
            }
            chapMap.put(chapId, token)
        }

        if (write2File) {
            // 存文件
            val chapDrmPath = EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapId - 1)
            FileUtils.createDirWithFile(chapDrmPath)
            FileUtils.writeFile(token.toByteArray(), chapDrmPath)
        }
    }
}
