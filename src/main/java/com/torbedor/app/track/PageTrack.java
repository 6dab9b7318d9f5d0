/*
 * The track node set on a page's root view: it bubbles events like any ViewTrack and can also
 * return the page it belongs to.
 */
package com.torbedor.app.track;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页面（Activity / Fragment）根 View 上的节点。
 */
public class PageTrack extends ViewTrack implements IPageTrack {

    @NonNull
    private final ITrackable page;

    public PageTrack(@NonNull ITrackable page, @NonNull View view, @NonNull ITrackable callback) {
        super(view, callback);
        this.page = page;
    }

    @Nullable
    @Override
    public ITrackPage getTrackPage() {
        // Null when the page object does not also implement ITrackPage.
        return page instanceof ITrackPage ? (ITrackPage) page : null;
    }
}
