package com.torbedor.web.model

import java.util.UUID

/**
 * A task an H5 page is opened for; it travels to the page as JSON and comes back with the page's
 * reply under the same [taskId].
 */
class H5Task(val type: String) {
    val taskId: String = UUID.randomUUID().toString()

    /** elapsedRealtime when the page finished loading, 0 until then. */
    var h5LoadFinishTime: Long = 0L
}
