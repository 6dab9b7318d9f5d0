/*
 * Static helpers that connect a book file or type code to the reader classes. createBook picks a
 * Book_* subclass from the file extension. getBookTypeString turns a numeric type code into a
 * short tag string. hasNeedDownChap first checks for a pending pack download and then asks the
 * EBK3 or serial EPUB book, chapter by chapter, whether any chapter from the current one onward
 * still has to be downloaded.
 */
package com.torbedor.component.reader.books;

import com.torbedor.component.reader.engine.book.AbsBook;

import app.download.facade.DownloadHelper;

import app.runtime.FileUtils;

import reader.book.BookItem;

public class BookUtil {
    private static final String TAG_BOOK_TYPE_TXT = "txt";
    private static final String TAG_BOOK_TYPE_UMD = "umd";
    private static final String TAG_BOOK_TYPE_CHM = "chm";
    private static final String TAG_BOOK_TYPE_EPUB = "epub";
    private static final String TAG_BOOK_TYPE_PPT = "ppt";
    private static final String TAG_BOOK_TYPE_WORD = "word";
    private static final String TAG_BOOK_TYPE_EXCEL = "excel";
    private static final String TAG_BOOK_TYPE_TORBEDOR_EPUB = "zyepub";
    private static final String TAG_BOOK_TYPE_EBK2 = "ebk2";
    private static final String TAG_BOOK_TYPE_EBK3 = "ebk3";
    private static final String TAG_BOOK_TYPE_MOBI = "mobi";
    private static final String TAG_OTHER = "other";

    /**
     * Returns null for a null path or a file that does not exist. Otherwise the extension is
     * compared with exact lowercase literals, and anything unmatched falls back to Book_TXT; for
     * example, "a.mobi" opens as Book_TXT.
     */
    public static AbsBook createBook(String name) {
        if (name == null)
            return null;

        if (!FileUtils.isExist(name))
            return null;

        String ext = FileUtils.getExt(name);
        if ("ebk3".equals(ext))
            return new Book_EBK3(name);
        if ("txt".equals(ext))
            return new Book_TXT(name);
        if ("epub".equals(ext))
            return new Book_OEB(name);
        if ("zyepub".equals(ext))
            return new Book_SerialEPUB(name);

        // Any extension not handled above, including an empty one, is read as plain text.
        return new Book_TXT(name);
    }

    /**
     * Several codes share one tag. For example, 9 and 10 both give "ebk3", and 14 to 16 give
     * "word". Codes that are not listed, such as 4 or 0, give "other".
     */
    public static String getBookTypeString(int type) {
        switch (type) {
            case 1:
                return TAG_BOOK_TYPE_TXT;
            case 2:
                return TAG_BOOK_TYPE_UMD;
            case 3:
                return TAG_BOOK_TYPE_CHM;
            case 5:
                return TAG_BOOK_TYPE_EPUB;
            case 8:
                return TAG_BOOK_TYPE_EBK2;
            case 9:
            case 10:
                return TAG_BOOK_TYPE_EBK3;
            case 14:
            case 15:
            case 16:
                return TAG_BOOK_TYPE_WORD;
            case 17:
            case 18:
                return TAG_BOOK_TYPE_EXCEL;
            case 20:
            case 21:
                return TAG_BOOK_TYPE_PPT;
            case 24:
                return TAG_BOOK_TYPE_TORBEDOR_EPUB;
            case 25:
                return TAG_BOOK_TYPE_MOBI;
            default:
                return TAG_OTHER;
        }
    }

    /**
     * bk and its BookItem must be non-null. A pending pack download for the book id is enough to
     * answer true. Otherwise, only EBK3 and serial EPUB books are scanned, from the current
     * chapter to the last one.
     */
    public static boolean hasNeedDownChap(AbsBook bk) {
        BookItem item = bk.getBookItem();
        boolean ret = DownloadHelper.containsPackDownload(item.mBookID);
        if (ret)
            return true;

        // Only these two subclasses implement the chapter check used below, so every other book
        // type ends at false unless a pack download is pending.
        if (bk instanceof Book_EBK3 || bk instanceof Book_SerialEPUB) {
            int chapIdx = bk.getCurrChapIndex();
            for (int i = chapIdx; i < bk.getChapterCount(); i++) {
                // 24 is the code that getBookTypeString maps to the "zyepub" tag and that
                // Book_SerialEPUB reports as its default type. It decides which cast is used for
                // the check.
                if (item.mType == 24) {
                    if (((Book_SerialEPUB) bk).needDownloadChap(i)) {
                        return true;
                    }
                } else {
                    if (((Book_EBK3) bk).needDownloadChap(i)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
