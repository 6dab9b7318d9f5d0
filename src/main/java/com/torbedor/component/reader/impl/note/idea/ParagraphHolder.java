/*
 * Holds the highlights of one paragraph keyed by highlight id. It answers the remark counts, the
 * privacy summary and the merged remark text for that paragraph. It also caches the highlight
 * whose end position comes first, which isMinHighLight builds lazily. The cache is updated by add
 * only once built and is reset by every delete.
 */
package com.torbedor.component.reader.impl.note.idea;

import android.text.TextUtils;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.JNI.core;

import java.util.HashMap;
import java.util.Iterator;

import reader.book.BookItem;

import app.runtime.StringUtil;

/**
 * 内存快照二维
 */
public class ParagraphHolder {

    /**
     * Map<Long,BookHighLight> key为划线id,只管划线且对应的书评的合集
     * 但是BookHighLight有2种形态：有划线有书评, 有划线无书评
     */
    private final HashMap<Long, BookHighLight> mMap = new HashMap<Long, BookHighLight>();

    public static final int TYPE_NO_IDEA = 0;
    public static final int TYPE_HAS_PRIVATE = 1;
    public static final int TYPE_NO_PRIVATE = 2;

    /**
     * Cached earliest-ending highlight; null means it is not computed yet, not that the paragraph
     * is empty.
     */
    private BookHighLight mMinHighlight;

    public ParagraphHolder() {
    }

    public void add(BookHighLight light) {
        if (light == null) return;
        /**
         * 此处是BookHighLight的有效数据入口
         */
        mMap.put(light.id, light);
        // Only an existing cache is updated; a negative comparePosition result means the new
        // highlight ends earlier. When the cache is null it is left for isMinHighLight to rebuild.
        if (mMinHighlight != null) {
            long result = core.comparePosition(light.positionE, mMinHighlight.positionE);
            if (result < 0) {
                mMinHighlight = light;
            }
        }
    }

    public void delete(BookHighLight light) {
        if (light == null) return;
        delete(light.id);
    }

    public BookHighLight get(long id) {
        if (mMap != null) {
            return mMap.get(id);
        }
        return null;
    }

    /**
     * 获取段落划线书评
     */
    public int getIdeasType() {
        // The result is TYPE_HAS_PRIVATE as soon as any private highlight with a remark is found.
        // It is TYPE_NO_PRIVATE when remarks exist and all are public, and TYPE_NO_IDEA when none
        // has a remark.
        if (mMap == null || mMap.size() == 0) {
            return 0;
        }
        boolean allMark_Only = true;
        for (BookHighLight light : mMap.values()) {
            if (light != null && !TextUtils.isEmpty(light.remark)) {
                if (light.isPrivate()) {
                    return TYPE_HAS_PRIVATE;
                } else {
                    allMark_Only = false;
                }
            }
        }

        if (allMark_Only) {
            return TYPE_NO_IDEA;
        }
        return TYPE_NO_PRIVATE;
    }

    /**
     * 将此划线对应的所有的书评拼接程可阅读的字符串
     */
    public String getMergerRemark() {
        // Returns null for an empty paragraph but "" when highlights exist without remarks. Remark
        // order follows HashMap iteration, not text position.
        if (mMap == null || mMap.size() == 0) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (BookHighLight light : mMap.values()) {
            if (light != null && !TextUtils.isEmpty(light.remark)) {
                s.append(light.remark).append("\n");
            }
        }
        String ns = s.toString();
        // Strips the newline appended after the last remark, so two remarks give "a\nb".
        if (ns.endsWith("\n")) {
            ns = ns.substring(0, ns.length() - 1);
        }
        return ns;
    }

    /**
     * 返回一个段落中公开笔记的数量
     */
    public int getPublicSize() {
        int num = 0;
        if (mMap == null || mMap.size() == 0) {
            return num;
        }
        for (BookHighLight light : mMap.values()) {
            if (light != null && !TextUtils.isEmpty(light.remark)) {
                // Counts only highlights that have a remark and an idea marked IDEA_PUBLIC.
                if (light.mIdea != null && light.mIdea.noteType == IdeaConstant.IDEA_PUBLIC) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 返回一个段落中书评的数量
     */
    public int getSize() {
        int num = 0;
        if (mMap == null || mMap.size() == 0) {
            return num;
        }
        for (BookHighLight light : mMap.values()) {
            // Counts highlights that have both a remark and an attached idea, whatever their
            // privacy.
            if (light != null && !TextUtils.isEmpty(light.remark)) {
                if (light.mIdea != null) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 判断此划线是否为该段落中结束位置最靠前的划线
     *
     * @param light 划线
     * @return boolean
     */
    public boolean isMinHighLight(BookHighLight light) {
        if (light == null) {
            return false;
        }
        if (mMinHighlight != null) {
            return mMinHighlight.id == light.id;
        }
        // Rebuilds the cache by starting from the first map value, which may have no remark. Later
        // values replace it only if they have a remark and end earlier.
        if (mMap != null && mMap.size() > 0) {
            Iterator<BookHighLight> iterator = mMap.values().iterator();
            while (iterator.hasNext()) {
                if (mMinHighlight == null) {
                    mMinHighlight = iterator.next();
                } else {
                    BookHighLight next = iterator.next();
                    if (!TextUtils.isEmpty(next.remark)) {
                        long compare = core.comparePosition(mMinHighlight.positionE, next.positionE);
                        if (compare > 0) {
                            mMinHighlight = next;
                        }
                    }
                }
            }
            return mMinHighlight.id == light.id;
        }
        // An empty paragraph with no cache reports every highlight as the earliest.
        return true;
    }

    public HashMap<Long, BookHighLight> getMap() {
        return mMap;
    }

    public void delete(long id) {
        // 删除书评指针
        mMinHighlight = null;
        mMap.remove(id);
    }

    /**
     * 根据uni在BookHighLight集合中获取一个对应的BookHighLight对象
     *
     * @param book BookItem
     * @param uni  uni
     * @return BookHighLight
     */
    public BookHighLight get(BookItem book, String uni) {
        if (null != mMap && !TextUtils.isEmpty(uni)) {
            // 获取书评
            for (BookHighLight mark : mMap.values()) {
                // As a side effect, each highlight without a unique string is given one from the
                // book identity and its positions. This may hash the book file once per such
                // highlight.
                if (StringUtil.isEmpty(mark.unique)) {
                    mark.unique = IdeaConstant.getHighLight_Uni(
                            IdeaConstant.getFileUnique(book),
                            mark.positionS, mark.positionE);
                }
                // Matching ignores case, and the first match in iteration order is returned.
                if (uni.equalsIgnoreCase(mark.getUnique())) {
                    return mark;
                }
            }
        }
        return null;
    }
}
