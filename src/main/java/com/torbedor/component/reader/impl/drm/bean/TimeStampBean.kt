package com.torbedor.component.reader.impl.drm.bean

/**
 * The server's answer to the DRM time request: its current time stamp.
 */
class TimeStampBean(val timeStamp: String)
