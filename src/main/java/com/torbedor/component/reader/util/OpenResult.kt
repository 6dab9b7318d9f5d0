package com.torbedor.component.reader.util

/**
 * Why a book failed to open: the fail code and the message to show, if any.
 */
class OpenResult {
    var failCode: Int = 0
    var failMessage: String? = null
}
