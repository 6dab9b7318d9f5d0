/*
 * Supplies an EPUB book's chapter list to the reader: init parses any cached catalog file
 * synchronously and returns its chapters, then starts a server refresh on a background IO
 * coroutine. The online path asks for chapters after the cached count, gets either a file address
 * (type 0) or catalog content (type 1) written to a download file, parses it, reports version
 * changes, and renames the download over the cached file. mBookCatalog is shared by both paths,
 * while mLoadMutex serializes only the online loads. Every public method except init calls
 * checkInit and throws until init has run.
 */
package com.torbedor.component.reader.impl

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import com.torbedor.component.reader.impl.chaplist.EpubBookCatalog
import com.torbedor.component.reader.impl.chaplist.bean.ChapListResultBean
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.router.annotation.Provider
import com.torbedor.router.api.Router
import bookservice.ChapterListProvider
import reader.book.BookItem
import reader.book.ServerUrls
import app.runtime.FileUtils
import epub.EpubPathUtil
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Provider(path = "/reader/ChapterListHandlerEPUBImpl")
class ChapListEpubProvider : ChapterListProvider {

    /**
     * Set by init; checkInit throws IllegalStateException while this is null.
     */
    private var mBook: BookItem? = null
    private var mCallback: ChapterListProvider.ChapterListener? = null
    /**
     * Stays null until a catalog file parses, so the getters fall back to 0, false or null.
     */
    private var mBookCatalog: EpubBookCatalog? = null
    /**
     * Keeps overlapping online refreshes from downloading and renaming at the same time;
     * loadCatalogLocal does not take it.
     */
    private val mLoadMutex = Mutex()

    private fun checkInit() {
        check(mBook != null) { "ChapListEPUBProvider 未执行 init 方法" }
    }

    override
    fun init(book: BookItem, callback: ChapterListProvider.ChapterListener?): ArrayList<ChapterItem>? {
        mBook = book
        mCallback = callback
        val bookId = book.mBookID
        // Ids of zero or below skip both loads, so init then returns whatever catalog was already
        // held.
        if (bookId > 0) {
            loadCatalogLocal(bookId, false)
            getCoroutineScope().launch(Dispatchers.IO) {
                loadCatalogOnline(bookId, false)
            }// end launch
        }// end if
        // Returns only the local result; the online refresh finishes later and reports through the
        // callback.
        return mBookCatalog?.getChapList()
    }

    override
    fun getChapListPvs(): Int {
        checkInit()
        return mBookCatalog?.getVersionProgress() ?: 0
    }

    override
    fun isComplete(): Boolean {
        checkInit()
        return mBookCatalog?.isComplete() == true
    }

    override
    fun getLocalChapListVersion(): Int {
        checkInit()
        //本地目录缓存的版本
        return mBookCatalog?.getVersion() ?: 0
    }

    override
    fun getServerChapListVersion(): Int {
        checkInit()
        //服务端的目录版本

        return mBookCatalog?.getVersion() ?: 0
    }

    override
    fun getChapterList(fromUI: Boolean, coreChapterCount: Int, isUICore: Boolean): ArrayList<ChapterItem>? {
        checkInit()
        val bookId = mBook?.mBookID

        if (bookId != null && bookId > 0) {
            val chapList = mBookCatalog?.getChapList()
            //如果目录不存在或章节数少于新章节数，就异步去请求一次
            if (chapList == null || chapList.isEmpty() || mBook?.mNewChapCount ?: 0 > mBookCatalog?.getChapList()?.size ?: 0) {
                getCoroutineScope().launch(Dispatchers.IO) {
                    loadCatalogOnline(bookId, fromUI)
                } //end launch
            } else if (isUICore) {
                //如果UI核心流程要求知道是否需要刷新目录的话
                //如果核心依赖判断的目录章节数小于现逻辑判断的章节数的话也回调出去
                if ((mBookCatalog?.getChapList()?.size ?: 0) > coreChapterCount) {
                    mCallback?.onGetChapListSuccess(fromUI, false)
                }//end if
            }//end if
        }//end if
        return mBookCatalog?.getChapList()
    }

    private fun loadCatalogLocal(bid: Int, fromUI: Boolean) {
        //静默解析epub目录文件，如果遇到无法解析的情况下就当做本地无目录文件处理
        val catalog = try {
            // A missing file fails parseCatalog's check and is swallowed here like any parse
            // error, so it counts as having no cache.
            parseCatalog(EpubPathUtil.getChapListPathName_New(bid))
        } catch (ignore: Throwable) {
            null
        }

        if (catalog != null) {
            mBookCatalog = catalog
            // Second argument is false here and true after an online load.
            mCallback?.onGetChapListSuccess(fromUI, false)
        }//end if
    }

    private suspend fun loadCatalogOnline(bid: Int, fromUI: Boolean): Unit = mLoadMutex.withLock {
        if (fromUI) {
            // The dialog is hidden on both the success and the failure path.
            showProgressDialog("")
        }//end if
        try {
            val downFilePath = downloadCatalog(bid)
            val catalog = parseCatalog(downFilePath)
            catalog?.let { bookCatalog ->
                mBookCatalog?.also { book ->
                    if (bookCatalog.getVersion() > book.getVersion()) {
                        mCallback?.onChapListVersionChange(mBookCatalog!!.getVersion(), bookCatalog.getVersion())
                    } else if (bookCatalog.getContentVersion() > book.getContentVersion()) {
                        mCallback?.onContentVersionChange(mBookCatalog!!.getContentVersion(), bookCatalog.getContentVersion())
                    }//end if
                }
                // Replaces the held catalog even when neither version is newer.
                mBookCatalog = bookCatalog
            }//end let
            if (fromUI) {
                hideProgressDialog()
            }//end if
            // Listeners are notified before the download file is renamed into the cache path.
            mCallback?.onGetChapListSuccess(fromUI, true)
            //将下载的目录文件重命名为本地目录文件
            FileUtils.rename(downFilePath, EpubPathUtil.getChapListPathName_New(bid))
            //删除downloading文件
            FileUtils.deleteFileSafe(downFilePath)
        } catch (e: Throwable) {
            // Failures before the assignment above leave the previous catalog in place.
            e.printStackTrace()
            if (fromUI) {
                hideProgressDialog()
            }
            mCallback?.onGetChapListFailed(fromUI, e)
        }
    }

    private fun hideProgressDialog() {
        (Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider)?.hideProgressDialog()
    }

    private fun showProgressDialog(message: String) {
        (Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider)?.showProgressDialog(message, {
        }, null)
    }

    /**
     * GlobalScope ties launched loads to no lifecycle, so they run to completion after the reader
     * closes.
     */
    private fun getCoroutineScope(): CoroutineScope = GlobalScope


    private suspend fun downloadCatalog(bookId: Int): String {
        val downFilePath = File(EpubPathUtil.getCacheDir(), "catalog_$bookId.download").absolutePath
        // Clears a leftover download so parseCatalog never reads a stale file.
        FileUtils.deleteFileSafe(downFilePath)
        // Requests only chapters after the cached ones: 100 cached gives startIndex 101, none
        // cached gives 1 with version 0.
        val startIndex = mBookCatalog?.getChapList()?.size?.plus(1) ?: 1
        val version = mBookCatalog?.getVersion() ?: 0
        val bean = httpGeneric<ChapListResultBean>(ServerUrls.URL_CHAP_LIST_NEW) {
            param("bookId", bookId)
            param("startIndex", startIndex)
            param("version", version)
        }.getOrThrow()
        //0: data 为目录文件的地址；1: data 为目录内容，由当前目录写入文件
        when(bean.type) {
            0 ->{
                // With null data no file is written, so parseCatalog's existence check fails and
                // the load is reported as failed.
                val chapList = bean.data ?: return downFilePath
                val stream = http<InputStream>(chapList) {}
                //拉取到目录文件后写入downFilePath文件
                copyToFile(stream, downFilePath)
            }
            1 -> {
                // Content is only written through the held catalog's dump2File, so with no cached
                // catalog nothing reaches downFilePath.
                bean.data?.let { EpubBookCatalog(it) }?.let { diffBook ->
                    mBookCatalog?.also {oldBook ->
                        oldBook.dump2File(diffBook.getChapList(), diffBook.getVersion(), diffBook.getVersionProgress(), diffBook.getContentVersion(), diffBook.getBookStatus(), downFilePath)
                    }
                }
            }
        }
        // Any other type also returns without writing, leading to the same parse failure.
        return downFilePath
    }

    private fun copyToFile(fis: InputStream, filePath: String): Boolean {
        return FileUtils.writeFile(fis, filePath)
    }

    private fun parseCatalog(path: String?): EpubBookCatalog {
        // The IllegalStateException thrown here is swallowed by loadCatalogLocal and passed to
        // onGetChapListFailed by loadCatalogOnline.
        check(FileUtils.isExist(path)) { "解析目录失败，文件【$path】不存在" }
        return EpubBookCatalog(File(path!!))
    }
}
