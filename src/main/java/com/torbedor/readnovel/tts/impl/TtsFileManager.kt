package com.torbedor.readnovel.tts.impl

import epub.EpubPathUtil
import app.runtime.FileUtils
import java.io.File

/**
 * Tts缓存文件路径提供者。
 *
 * 该类只负责生成 Tts 的文件路径，不负责下载、校验或状态判断。
 *
 * 注意：
 * - 这里只负责文件路径和目录操作，不关心列表、阅读页、线上 URL 等业务状态；
 */
object TtsFileManager {

    private const val TTS_ROOT_DIR_NAME = "zytts"

    /**
     * 命名文件格式
     */
    private const val TTS_FILE_SUFFIX = ".mp3"
    /**
     * Book 12, chapter 34 gives the temp name "34.mp3.download" in the same book directory as the
     * final file.
     */
    private const val TTS_TEMP_SUFFIX = ".download"

    // 章节 Tts 配置 json 文件后缀
    private const val TTS_CONFIG_SUFFIX = ".json"

    /**
     * tts 如缓存到本地文件：<书籍目录>zytts/<bookId>/<chapterId>.mp3
     */
    val ttsRootDir: String
        get() = "${EpubPathUtil.getBookDir()}$TTS_ROOT_DIR_NAME${File.separator}"


    /**
     * The lastModified time of the .mp3 and the .json serves as the chapter's access time. It
     * defaults to now. Files that do not exist are skipped, and any error is ignored.
     */
    fun markTtsChapterAccess(bookId: Int, chapterId: Int, accessTimeMs: Long = System.currentTimeMillis()) {
        try {
            val ttsFile = getTtsChapterFile(bookId, chapterId)
            if (ttsFile.exists()) {
                ttsFile.setLastModified(accessTimeMs)
            }
            val ttsConfigFile = getTtsChapterConfigFile(bookId, chapterId)
            // 配置文件存在时才更新访问时间
            if (ttsConfigFile.exists()) {
                ttsConfigFile.setLastModified(accessTimeMs)
            }
        } catch (_: Throwable) {
        }
    }



    /**
     * 清理某本书的 Tts 缓存目录。
     *
     * @param bookId 书籍 ID 主键值
     */
    fun clearTtsBookCache(bookId: Int) {
        val ttsBookDir = File(getTtsBookDir(bookId))
        FileUtils.deleteDirectorySafe(ttsBookDir)
    }

    /**
     * 清理某本书某个章节的 Tts 缓存目录。
     *
     * @param bookId 书籍 ID 主键值
     * @param chapterId 当前章节的 ID 主键值
     */
    fun clearTtsChapterCache(bookId: Int, chapterId: Int) {
        // 删除具体要缓存的 Tts 音频文件、用于标识缓存 Tts 是否存在的本地 json 配置文件以及本章节临时下载的音频文件
        FileUtils.deleteFileSafe(getTtsChapterPath(bookId, chapterId))
        FileUtils.deleteFileSafe(getTtsChapterConfigPath(bookId, chapterId))
        FileUtils.deleteFileSafe(getTtsChapterTempPath(bookId, chapterId))

        // 如果删除 Tts 版本章节后，该整本书籍在本地已经没有任何其他章节相关的 Tts 本地文件，那就将整本书籍的 Tts 本地文件根目录也给删除
        val bookTtsDir = File(getTtsBookDir(bookId))
        if (bookTtsDir.exists() && bookTtsDir.isDirectory) {
            val files = bookTtsDir.listFiles()
            // A null from listFiles is treated like an empty directory, so the book directory is
            // deleted in that case too.
            if (files == null || files.isEmpty()) {
                FileUtils.deleteDirectorySafe(bookTtsDir)
            }
        }
    }

    /**
     * 删除章节 Tts 在下载过程中产生的本地文件。
     *
     * @param bookId 书籍 ID 主键值
     * @param chapterId 当前章节的 ID 主键值
     */
    fun clearTtsChapterDownloadFiles(bookId: Int, chapterId: Int) {
        // 删除本章节的已下载及本地临时文件
        FileUtils.deleteFileSafe(getTtsChapterPath(bookId, chapterId))
        // The .json config is left in place here. Only clearTtsChapterCache removes it.
        FileUtils.deleteFileSafe(getTtsChapterTempPath(bookId, chapterId))
    }

    /**
     * 确保某本书的 Tts 缓存目录存在。
     *
     * @param bookId 书籍 ID 主键值
     * @return 某本书籍的 Tts 缓存跟目录
     */
    fun ensureTtsBookDir(bookId: Int): File {
        return FileUtils.createDirWithFile(getTtsBookDir(bookId))
    }

    /**
     * tts 音频文件目录：<书籍目录>zytts/<bookId>/
     */
    fun getTtsBookDir(bookId: Int): String = "$ttsRootDir$bookId${File.separator}"

    /**
     * 获取 Tts 音频对应的配置 json 文件
     *
     * 该文件名称与音频文件一致，用于曾经下载过后的本地配置。
     */
    fun getTtsChapterConfigFile(bookId: Int, chapterId: Int): File {
        return File(getTtsChapterConfigPath(bookId, chapterId))
    }

    /**
     * 获取 Tts 音频对应的配置 json 文件路径
     *
     * 该文件名称与音频文件一致，用于曾经下载过后的本地配置。
     */
    fun getTtsChapterConfigPath(bookId: Int, chapterId: Int): String {
        // Book 12, chapter 34 gives "<book dir>zytts/12/34.json".
        return "${getTtsBookDir(bookId)}$chapterId$TTS_CONFIG_SUFFIX"
    }

    /**
     * 是否有指定章节 tts 音频缓存文件 json 配置标记
     *
     * 注意：该标记只表示当前章节已具备的 Tts 配置，不执行实际音频路径，
     * 调用方在使用该标识时最好同时确保音频文件存在，尽量防止出现 json 异常文件残留的问题。
     */
    fun hasTtsChapterConfig(bookId: Int, chapterId: Int): Boolean {
        // This checks only that the path exists. It says nothing about the audio file.
        return FileUtils.isExist(getTtsChapterConfigPath(bookId, chapterId))
    }

    /**
     * 获取指定章节 tts 音频文件。
     */
    fun getTtsChapterFile(bookId: Int, chapterId: Int): File {
        return File(getTtsChapterPath(bookId, chapterId))
    }

    /**
     * 获取指定章节 tts 音频文件路径。
     *
     * 这里直接按 bookId/chapterId 生成 Tts 音频文件路径。
     */
    fun getTtsChapterPath(bookId: Int, chapterId: Int): String {
        // Book 12, chapter 34 gives "<book dir>zytts/12/34.mp3".
        return "${getTtsBookDir(bookId)}$chapterId$TTS_FILE_SUFFIX"
    }

    /**
     * 获取指定章节的 tts 音频文件临时文件
     */
    fun getTtsChapterTempFile(bookId: Int, chapterId: Int): File {
        return File(getTtsChapterTempPath(bookId, chapterId))
    }

    /**
     * 获取指定章节的 tts 音频文件临时文件路径。
     *
     * 这里直接按 bookId/chapterId 生成 Tts 音频文件临时文件，命名格式为 Tts 音频文件名称 + ".download"。
     */
    fun getTtsChapterTempPath(bookId: Int, chapterId: Int): String {
        return "${getTtsChapterPath(bookId, chapterId)}$TTS_TEMP_SUFFIX"
    }

    /**
     * 是否有指定章节 tts 完整可用音频文件缓存。
     *
     * 音频文件需存在、是普通文件且大小大于 0。
     */
    fun hasTtsChapter(bookId: Int, chapterId: Int): Boolean {
        val ttsChapterFile = getTtsChapterFile(bookId, chapterId)
        // isFile rejects a directory at the same path. The length check rejects an empty file left
        // by an interrupted write.
        return ttsChapterFile.exists() && ttsChapterFile.isFile && ttsChapterFile.length() > 0
    }
}
