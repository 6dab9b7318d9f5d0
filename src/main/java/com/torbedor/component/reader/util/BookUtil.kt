/*
 * Static helpers that map book files and records to reader types and keys. File extensions become
 * integer type codes, type codes become format labels, and existing files become AbsBook
 * subclasses. A BookItem yields a unique key from its book ID or its file MD5, which
 * getHighLightUnique then extends for highlights. The orientation and layout checks read the
 * shared read config from ConfigMgr.
 */
package com.torbedor.component.reader.util

import android.text.TextUtils
import app.runtime.FileUtils
import app.runtime.StringUtil
import com.torbedor.component.reader.books.Book_EBK3
import com.torbedor.component.reader.books.Book_OEB
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.books.Book_TXT
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.core
import com.torbedor.utils.LOG
import java.io.File
import java.util.Locale
import reader.book.BookItem

class BookUtil {

    companion object {

        /**
         * Returns null when the path does not exist; otherwise the extension picks the book class,
         * and any extension not listed falls back to Book_TXT.
         */
        fun createBookByPath(path: String?): AbsBook? {
            if (FileUtils.isExist(path)) {
                val book: AbsBook = when (FileUtils.getExt(path)) {
                    "txt" -> {
                        Book_TXT(path)
                    }

                    "epub" -> {
                        Book_OEB(path)
                    }

                    "zyepub" -> {
                        Book_SerialEPUB(path)
                    }

                    "ebk3" -> {
                        Book_EBK3(path)
                    }

                    else -> {
                        Book_TXT(path)
                    }
                }
                return book
            }
            return null
        }

        /**
         * Maps the type codes produced by getInitBookType to format labels; codes without a case,
         * such as 12 for a .pdf name, 4 for .htm or 11 for an unknown extension, give "other".
         */
        fun getBookTypeString(bookType: Int): String {
            return when (bookType) {
                24 -> {
                    "zyepub"
                }

                5 -> {
                    "epub"
                }

                9, 10 -> {
                    "ebk3"
                }

                3 -> {
                    "chm"
                }

                1 -> {
                    "txt"
                }

                2 -> {
                    "umd"
                }

                20, 21 -> {
                    "ppt"
                }

                17, 18 -> {
                    "excel"
                }

                14, 15, 16 -> {
                    "word"
                }

                8 -> {
                    "ebk2"
                }

                25 -> {
                    "mobi"
                }

                else -> {
                    "other"
                }
            }
        }

        /**
         * Builds the key that identifies a book. A null item gives an empty string, and types 24
         * and 5 prefer a nonzero mBookID and fall back to the file's MD5. Types 9 and 10 use only
         * mBookID, and every other type uses only the MD5, even when mBookID is set.
         */
        fun getBookUnique(item: BookItem?): String {
            val unique: String = if (item == null) {
                ""
            } else {
                when (item.mType) {
                    24, 5 -> {
                        if (item.mBookID != 0) {
                            item.mBookID.toString() + ""
                        } else try {
                            // A missing or blank file path yields an empty key instead of hashing;
                            // a failure inside the MD5 call is logged and also yields an empty
                            // key.
                            if (StringUtil.isEmpty(item.mFile) || !FileUtils.isExist(item.mFile)) {
                                ""
                            } else {
                                core.getFileMD5(item.mFile)
                            }
                        } catch (throwable: Throwable) {
                            LOG.e(throwable)
                            ""
                        }
                    }
                    // There is no file fallback here, so a record with mBookID 0 gets an empty
                    // key.
                    9, 10 -> {
                        if (item.mBookID != 0) {
                            item.mBookID.toString() + ""
                        } else ""
                    }
                    else -> try {
                        if (StringUtil.isEmpty(item.mFile) || !FileUtils.isExist(item.mFile)) {
                            ""
                        } else {
                            core.getFileMD5(item.mFile)
                        }
                    } catch (throwable: Throwable) {
                        LOG.e(throwable)
                        ""
                    }
                }
            }
            return unique
        }

        /**
         * Joins the book key and the two positions, with only the first pair separated, so key
         * "123" with positions "10" and "20" gives "123_1020". The result is never null despite
         * the nullable return type.
         */
        fun getHighLightUnique(unique: String, positionS: String, positionE: String): String? {
            return "${unique}_${positionS}${positionE}"
        }

        /**
         * Classifies a file by the text after the last dot of its name only, so dots in parent
         * directories do not matter. A name without a dot, such as "README", is compared whole and
         * falls to 11. A null name makes the File constructor throw NullPointerException.
         */
        fun getInitBookType(fileName: String?): Int {
            val file = File(fileName)
            var filename = file.name
            val pos = filename.lastIndexOf('.')
            if (-1 != pos) {
                filename = filename.substring(pos + 1)
            }
            var bType: Int
            // Lowercasing here lets the plain == comparisons below match upper-case extensions
            // too, for example "DOCX" gives 15.
            filename = filename.lowercase(Locale.getDefault())
            if (filename.equals("htm", true)
                || filename.equals("html", true)
            ) {
                bType = 4
            } else if (filename.equals("chm", true)) {
                bType = 3
            } else if (filename.equals("txt", true)
                || filename.equals("text", true)
            ) {
                bType = 1
            } else if (filename.equals("epub", true)) {
                bType = 5
            } else if (filename.equals("ebk2", true)) {
                bType = 8
            } else if (filename.equals("pdf", true)) {
                bType = 12
            } else if (filename == "doc") {
                bType = 14
            } else if (filename == "docx") {
                bType = 15
            } else if (filename == "wps") {
                bType = 16
            } else if (filename == "xls") {
                bType = 17
            } else if (filename == "xlsx") {
                bType = 18
            } else if (filename == "et") {
                bType = 19
            } else if (filename == "ppt") {
                bType = 20
            } else if (filename == "pptx") {
                bType = 21
            } else if (filename == "dps") {
                bType = 22
            } else if (filename == "mobi") {
                bType = 25
            } else if (filename == "zyepub") {
                bType = 24
            } else if (filename.equals("ebk3", true)) {
                // The full lowercased file name decides the code: 10 when it contains "oo",
                // otherwise 9.
                var nm = file.name.lowercase(Locale.getDefault())
                if (nm.indexOf("oo") >= 0) bType = 10 else if (nm.indexOf("ff") >= 0) bType =
                    9 else bType = 9

            } else if (filename.equals("voice", true)) {
                bType = 26
            } else if (filename.equals("album", true)) {
                bType = 27
            } else if (filename.equals("hwn", true)) {
                bType = 29
            } else {
                bType = 11
            }
            return bType
        }

        /**
         * An empty id or the string "0" counts as local; any other value, including non-numeric
         * text, does not.
         */
        fun isLocalBook(bookId: String): Boolean {
            var isLocal = false
            if (TextUtils.isEmpty(bookId) || bookId == "0") {
                isLocal = true
            }
            return isLocal
        }

        /**
         * True only when the configured mScreenDirection is 1; the current device orientation is
         * not consulted.
         */
        fun isScreenPotrait(): Boolean {
            return ConfigMgr.getInstance().readConfig.mScreenDirection == 1
        }

        fun isVerticalComposing(): Boolean {
            return ConfigMgr.getInstance().readConfig.mIsVLayout
        }

    }


}
