/*
 * Exposes one mutable static view id, taken from R.id.track_id1, for tracking code.
 */
package com.torbedor.app.track;

public abstract class TrackIds {

    /** 埋点唯一ID */
    public static int viewId = R.id.track_id1;
}
