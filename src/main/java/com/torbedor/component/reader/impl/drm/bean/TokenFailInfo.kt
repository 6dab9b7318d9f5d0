package com.torbedor.component.reader.impl.drm.bean

/**
 * Why a chapter's DRM token could not be had: the book and chapter, the failure code and the
 * failure's stack trace.
 */
class TokenFailInfo {
    var bookId: Int = 0
    var chapId: Int = 0
    var code: Int = -1
    var stackTrace: String = ""
}
