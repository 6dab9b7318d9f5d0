/*
 * Collects the shared note constants: sync types, note privacy values and the JSON keys used by
 * BookHighLight. It also provides the helpers that build the unique strings used to match
 * highlights across a book.
 */
package com.torbedor.component.reader.impl.note.idea;

import com.torbedor.iReader.JNI.core;
import com.torbedor.utils.LOG;

import reader.book.BookItem;

import app.runtime.FileUtils;
import app.runtime.StringUtil;

public class IdeaConstant {
    /**
     * 云端同步类型：标签
     */
    public static final int CLOUD_TYPE_MARK = 1;
    /**
     * 云端同步类型：笔记
     */
    public static final int CLOUD_TYPE_NOTE = 2;
    /**
     * 笔记类型：私密笔记
     */
    public static final int IDEA_PRIVATE = 1;
    /**
     * 笔记类型：公开笔记
     */
    public static final int IDEA_PUBLIC = 2;

    public static final String TAG_MARK_UNIQUE = "uniquecheck";
    public static final String JSON_KEY_STYLE = "style";
    public static final String JSON_KEY_COLOR = "color";
    public static final String JSON_KEY_SUMMARY = "summary";
    public static final String JSON_KEY_REMARK = "remark";
    public static final String JSON_KEY_POSITIONSTART = "positionstart";
    public static final String JSON_KEY_POSITIONEND = "positionend";
    public static final String JSON_KEY_POSITIONSTARTL = "positionstartl";
    public static final String JSON_KEY_POSITIONENDL = "positionendl";
    public static final String JSON_KEY_MARKTIME = "marktime";

    /**
     * 章节ID
     */
    public static final String JSON_KEY_IDEA_CHAPTERID = "chapterId";
    public static final String JSON_KEY_CHAPTERNAME = "chaptername";
    /**
     * 段落ID
     */
    public static final String JSON_KEY_IDEA_PARAGRAPHID = "paragraphId";
    /**
     * 段落偏移
     */
    public static final String JSON_KEY_IDEA_PARAGRAPHOFFSET = "paragraphOffset";
    /**
     * 笔记类型
     */
    public static final String JSON_KEY_IDEA_NOTETYPE = "notesType";
    /**
     * 笔记版本ID
     */
    public static final String JSON_KEY_IDEA_IDEAVERSION = "versionId";
    public static final String JSON_PERCENT_CHAPTERNAME = "chaptername";

    /**
     * Picks a book identity string by mType. Types 5 and 24 use the book id, or the file MD5 when
     * the id is 0. Types 9 and 10 use only the book id, or "" when it is 0. Every other type uses
     * the file MD5. A null book, a missing file or a hashing error leaves the result as "".
     */
    public static String getFileUnique(BookItem book) {
        String unique = "";
        if (book != null) {
            if (book.mType == 5 || book.mType == 24) {
                if (book.mBookID != 0) {
                    unique = String.valueOf(book.mBookID);
                } else {
                    try {
                        if (!StringUtil.isEmpty(book.mFile) && FileUtils.isExist(book.mFile)) {
                            unique = core.getFileMD5(book.mFile);
                        }
                    } catch (Throwable e) {
                        // Errors from the native hash are logged and the identity stays "" instead
                        // of being thrown.
                        LOG.e(e);
                    }
                }
            } else if (book.mType == 9 || book.mType == 10) {
                if (book.mBookID != 0) {
                    unique = String.valueOf(book.mBookID);
                } else {
                    unique = "";
                }
            } else {
                try {
                    if (!StringUtil.isEmpty(book.mFile) && FileUtils.isExist(book.mFile)) {
                        unique = core.getFileMD5(book.mFile);
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }
        return unique;
    }

    /**
     * Appends the two positions without a separator between them; for example, "123", "a" and "b"
     * give "123_ab".
     */
    public static String getHighLight_Uni(String bookUni, String posStart, String posEnd) {
        return bookUni + "_" + posStart + posEnd;
    }
}
