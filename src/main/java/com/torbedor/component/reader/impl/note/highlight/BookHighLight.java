/*
 * Represents a highlight in a book, which is either a plain underline or an underline with a
 * remark, and may carry a paragraph idea. Most derived values come from that attached
 * ParagraphIdeaBean. Chapter and group ids are taken from it, and a highlight without it counts as
 * private. getJSONObject flattens the highlight and, when present, its idea fields for storage or
 * sync.
 */
package com.torbedor.component.reader.impl.note.highlight;

import android.graphics.Region;
import android.text.TextUtils;

import com.torbedor.component.reader.impl.note.idea.IdeaConstant;
import com.torbedor.component.reader.impl.note.idea.LocalIdeaBean;
import com.torbedor.component.reader.impl.note.idea.ParagraphIdeaBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime.StringUtil;

public class BookHighLight extends LocalIdeaBean {

    public static final int DEFAULT_COLOR = 0xFFFF7200;
    /**
     * 划线
     */
    public static final int TYPE_HIGHLIGHT_LINE = 0;
    /**
     * 划线书评
     */
    public static final int TYPE_HIGHLIGHT_REMARK = 1;

    /**
     * 引擎交互 划线
     */
    public static final int TYPE_ENGINE_SELECT = -1;
    /**
     * 引擎交互 目录划线
     */
    public static final int TYPE_ENGINE_KEYWORDS = -2;
    /**
     * 引擎交互 段评需要的非所见划线
     */
    public static final int TYPE_ENGINE_PARAGRAPH = -3;
    /**
     * 插图目录点
     */
    public static final int TYPE_GRAPH_KEYWORD = -5;
    /**
     * 划线+书评+数据库id+段评idea
     */
    public static final int TYPE_HIGHLIGHT_ = 2;
    /**
     * Extra start and end positions, kept alongside positionS and positionE and written under the
     * "l" JSON keys.
     */
    public long positionSL;
    public long positionEL;
    public Region mMarkPath;
    public boolean hasRemark;
    public Region mHighLightPath;
    public ParagraphIdeaBean mIdea;// paragraphIdea扩展字段

    @Override
    public int getChapterId() {
        // Without an attached idea there is no chapter, so -1 is returned.
        if (mIdea != null) {
            return mIdea.chapterId;
        }
        return -1;
    }

    @Override
    public double getGroupId() {
        if (mIdea != null) {
            // The paragraph id of the idea serves as the group id, again with -1 when no idea is
            // attached.
            return mIdea.paragraphId;
        }
        return -1;
    }

    @Override
    public int getIdeaType() {
        // Returns 1 for a highlight without a remark and 2 once it has a remark, based on getType.
        if (getType() == TYPE_HIGHLIGHT_LINE) {
            return 1;
        }
        return 2;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(IdeaConstant.TAG_MARK_UNIQUE, unique);
            obj.put(IdeaConstant.JSON_KEY_STYLE, TYPE_HIGHLIGHT_LINE);
            obj.put(IdeaConstant.JSON_KEY_COLOR, color);
            // Null or empty summary and remark are written as empty strings, so the keys are
            // always present.
            obj.put(IdeaConstant.JSON_KEY_SUMMARY, StringUtil.isEmpty(summary) ? "" : summary);
            obj.put(IdeaConstant.JSON_KEY_COLOR, color);
            obj.put(IdeaConstant.JSON_KEY_REMARK, StringUtil.isEmptyNull(remark) ? "" : remark);
            obj.put(IdeaConstant.JSON_KEY_POSITIONSTART, positionS);
            obj.put(IdeaConstant.JSON_KEY_POSITIONEND, positionE);
            obj.put(IdeaConstant.JSON_KEY_POSITIONSTARTL, positionSL);
            obj.put(IdeaConstant.JSON_KEY_POSITIONENDL, positionEL);
            obj.put(IdeaConstant.JSON_KEY_MARKTIME,
                    style == 0 ? System.currentTimeMillis() : style);

            // The idea fields are added only when an idea is attached, so readers must treat these
            // keys as optional.
            if (mIdea != null) {
                obj.put(IdeaConstant.JSON_KEY_IDEA_CHAPTERID, mIdea.chapterId);
                obj.put(IdeaConstant.JSON_KEY_CHAPTERNAME, mIdea.chapterName);
                obj.put(IdeaConstant.JSON_KEY_IDEA_PARAGRAPHID, mIdea.paragraphId);
                obj.put(IdeaConstant.JSON_KEY_IDEA_PARAGRAPHOFFSET, mIdea.paragraphOffset);
                obj.put(IdeaConstant.JSON_KEY_IDEA_NOTETYPE, mIdea.noteType);
                obj.put(IdeaConstant.JSON_KEY_IDEA_IDEAVERSION, mIdea.versionId);
            }
        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the object returned may be only partly filled.
        return obj;
    }

    public int getType() {
        return getType(remark);
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public boolean isPrivate() {
        // Counts as private unless an idea is attached and its noteType is IDEA_PUBLIC.
        return mIdea == null || mIdea.noteType != IdeaConstant.IDEA_PUBLIC;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 划线 划线书评
     */
    public static int getType(String remark) {
        // Any non-empty remark makes the highlight a remark type; null or "" makes it a plain
        // line.
        return !TextUtils.isEmpty(remark) ? TYPE_HIGHLIGHT_REMARK : TYPE_HIGHLIGHT_LINE;
    }

}
