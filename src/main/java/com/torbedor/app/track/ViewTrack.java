/*
 * Binds a track node to a view through the view's tag and forwards each event to its callback. For
 * bubbling, the parent is a node set by hand if there is one, else the node found by walking up
 * the view's parents.
 */
package com.torbedor.app.track;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 绑定在 View 上的埋点节点：父节点是指定的节点，否则是最近的带节点的父 View。
 */
public class ViewTrack implements IViewTrack {

    @NonNull
    protected final View view;

    @NonNull
    private final ITrackable callback;

    @Nullable
    private ITrackNode appointParentNode;

    public ViewTrack(@NonNull View view, @NonNull ITrackable callback) {
        this.view = view;
        this.callback = callback;
        // Replaces any node already tagged on this view, so getViewTrack finds the newest one.
        view.setTag(TrackIds.viewId, this);
    }

    @Nullable
    public ITrackNode getAppointParentNode() {
        return appointParentNode;
    }

    /**
     * For views outside the page's view tree (dialogs): events go on to this node.
     */
    public void setAppointParentNode(@Nullable ITrackNode appointParentNode) {
        this.appointParentNode = appointParentNode;
    }

    @Nullable
    @Override
    public ITrackNode getParentNode() {
        if (appointParentNode != null) {
            return appointParentNode;
        }
        ViewParent parent = view.getParent();
        // Starts from the parent rather than this view, whose own tag would return this node. A
        // detached view has no parent node.
        return parent instanceof View ? TrackApiKt.getViewTrack((View) parent) : null;
    }

    @Override
    public boolean onTrackEvent(@NonNull ITrackable trackable, @NonNull String event, @Nullable JSONObject params) {
        return callback.onTrackEvent(trackable, event, params);
    }
}
