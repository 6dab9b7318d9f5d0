/*
 * Base type for items in the note pop-up list, extending Highlight with social fields such as
 * likes, topic and circle ids, and the poster's VIP and author flags. Subclasses supply the
 * identity, text, timing and privacy accessors that the list needs.
 */
package com.torbedor.component.reader.impl.note.idea;

import android.text.Spanned;

import reader.book.Highlight;

public abstract class AbsPoplistItem extends Highlight {
    public boolean liked;
    public int likeNum;
    public String topic_id;//帖子id
    public String circle_id;
    public int level;
    public String userVipStatus;
    public boolean is_vip;
    public boolean isAuthor;

    /**
     * Returns the circle_id field unchanged.
     */
    public String getCycleId() {
        return circle_id;
    }

    public String getTopicId() {
        return topic_id;
    }

    public abstract long getIdeaTime();

    public abstract boolean isOrthersIdea();

    public abstract boolean isPrivate();

    public abstract Spanned getRemarkFormat();

    public abstract int getFloor();

    public abstract String getId();

    public abstract String getUserId();

    public abstract String getUnique();

    public abstract String getUserIcon();

    public abstract String getRemark();

    public abstract String getSummary();

    public abstract boolean isPercent();

    public abstract int getIdeaType();

    public abstract double getGroupId();

    public abstract String getNickName();

    public abstract String getUserAvatarUrl();
}
