package com.torbedor.component.reader.impl.note.idea;

import android.text.Spanned;
import android.text.SpannedString;

import org.json.JSONObject;

/**
 * A note of this device's reader on a book: its text span, summary, remark and mark time, kept in
 * the reader's own database.
 */
public abstract class LocalIdeaBean extends AbsPoplistItem {
    public String unique;
    /**
     * The mark time in milliseconds; 0 until stored.
     */
    public long style;
    public String summary;
    public String remark;
    public long bookId;

    public abstract int getChapterId();

    public abstract JSONObject getJSONObject();

    @Override
    public long getIdeaTime() {
        return style;
    }

    @Override
    public boolean isOrthersIdea() {
        return false;
    }

    @Override
    public Spanned getRemarkFormat() {
        return new SpannedString(remark == null ? "" : remark);
    }

    @Override
    public int getFloor() {
        return 0;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * A local note carries no user of its own: it is the reader's.
     */
    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUnique() {
        return unique;
    }

    @Override
    public String getUserIcon() {
        return null;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getUserAvatarUrl() {
        return null;
    }
}
