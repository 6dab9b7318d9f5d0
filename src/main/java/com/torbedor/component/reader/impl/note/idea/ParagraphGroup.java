/*
 * Keeps all highlights of one book in memory as chapterId mapped to paragraphId mapped to
 * ParagraphHolder, loaded from the database in the constructor. add and delete keep that two-level
 * map in step with edits. The get methods look up by highlight id, or by chapter, paragraph and
 * unique string. clear drops the whole map, and lookups then return null until init or add
 * rebuilds it.
 */
package com.torbedor.component.reader.impl.note.idea;

import android.annotation.SuppressLint;

import com.torbedor.component.reader.impl.dao.DBAdapter;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

import java.util.HashMap;

import reader.book.BookItem;

/**
 * DB快照一维 缓存在内存中
 */
public class ParagraphGroup {

    private BookItem mBookItem;
    private HashMap<Integer, HashMap<Double, ParagraphHolder>> mLocalNum;

    public ParagraphGroup(BookItem bookItem) {
        mBookItem = bookItem;
        init();
    }

    /**
     * Only highlights with an attached idea and a non-zero chapter id are indexed, since both map
     * keys come from the idea.
     */
    private boolean isEffective(BookHighLight hl) {
        if (hl != null
                && hl.mIdea != null
                && hl.mIdea.chapterId != 0) {
            return true;
        }
        return false;
    }

    @SuppressLint("UseSparseArrays")
    public void add(BookHighLight light) {
        if (!isEffective(light)) {
            return;
        }

        // Removing the id from every holder first means a highlight whose paragraph changed is not
        // left behind in its old slot, and re-adding the same id never duplicates it.
        delete(light.id);

        // The map can be null after clear or when the query returns none, so it is created lazily
        // here.
        if (mLocalNum == null) {
            mLocalNum = new HashMap<Integer, HashMap<Double, ParagraphHolder>>();
        }
        HashMap<Double, ParagraphHolder> chapterId = mLocalNum.get(light.mIdea.chapterId);
        if (chapterId == null) {
            chapterId = new HashMap<Double, ParagraphHolder>();
            mLocalNum.put(light.mIdea.chapterId, chapterId);
        }
        ParagraphHolder dh = chapterId.get(light.mIdea.paragraphId);
        if (dh == null) {
            dh = new ParagraphHolder();
            chapterId.put(light.mIdea.paragraphId, dh);
        }
        dh.add(light);
    }

    public void clear() {
        mLocalNum = null;
    }

    public void delete(BookHighLight hl) {
        if (!isEffective(hl)) {
            return;
        }
        // Deletes only from the slot given by the highlight's current chapter and paragraph;
        // delete(long) is the one that searches all slots.
        if (mLocalNum != null) {
            HashMap<Double, ParagraphHolder> chapterId = mLocalNum.get(hl.mIdea.chapterId);
            if (chapterId != null) {
                ParagraphHolder ph = chapterId.get(hl.mIdea.paragraphId);
                if (ph != null) {
                    ph.delete(hl);
                }
            }
        }
    }

    /**
     * 依据划线id获取划线对象
     *
     * @param id 划线id
     * @return BookHighLight
     */
    public BookHighLight get(long id) {
        if (mLocalNum == null) {
            return null;
        }
        BookHighLight light = null;
        // Scans every chapter and paragraph, so the cost grows with the number of highlighted
        // paragraphs; the first holder containing the id wins.
        for (HashMap<Double, ParagraphHolder> array : mLocalNum.values()) {
            if (array == null) continue;
            for (ParagraphHolder ph : array.values()) {
                if (ph == null) continue;
                if ((light = ph.get(id)) != null) {
                    return light;
                }
            }
        }
        return null;
    }

    /**
     * 根据章节id和段落id获取ParagraphHolder对象
     *
     * @param chapterId   章节id
     * @param paragraphId 段落id
     * @return ParagraphHolder
     */
    public ParagraphHolder getHolder(int chapterId, Double paragraphId) {
        if (mLocalNum == null) {
            return null;
        }
        // The int chapter id is boxed to Integer and the paragraph id is matched by Double
        // equality, the same keys that add uses.
        HashMap<Double, ParagraphHolder> group = mLocalNum.get(chapterId);
        if (group == null) {
            return null;
        }
        return group.get(paragraphId);
    }

    /**
     * 初始化划线信息
     */
    public void init() {
        // Replaces the whole map with a fresh database query for this book's mID, discarding any
        // in-memory edits that were not saved.
        mLocalNum = DBAdapter.getInstance().queryHighLightMap(mBookItem.mID);
    }

    public void delete(long id) {
        if (mLocalNum != null) {
            for (HashMap<Double, ParagraphHolder> array : mLocalNum.values()) {
                if (array == null) continue;
                for (ParagraphHolder ph : array.values()) {
                    if (ph == null) continue;
                    ph.delete(id);
                }
            }
        }
    }

    /**
     * 根据章节id和段落id获取对应的划线对象
     *
     * @param chapterId   章节id
     * @param paragraphId 段落id
     * @param uni         highlight_uni
     * @return BookHighLight
     */
    public BookHighLight get(int chapterId, Double paragraphId, String uni) {
        if (mLocalNum == null) {
            return null;
        }
        HashMap<Double, ParagraphHolder> group = mLocalNum.get(chapterId);
        if (group == null) {
            return null;
        }
        ParagraphHolder holder = group.get(paragraphId);
        if (holder != null) {
            // Delegates to the holder, which may fill in missing unique strings on its highlights
            // while searching.
            return holder.get(mBookItem, uni);
        }
        return null;
    }

}
